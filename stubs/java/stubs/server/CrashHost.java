/*
 * Stand-in for the crash server (outside host), which the app reaches under the search host's /ycm:
 * takes the crash reporter's uploads,
 * POST [/ycm]/api/v1/crash/<appId> (fatal) and [/ycm]/api/v1/hx/<appId> (non-fatal), each a
 * multipart/form-data body with the parts meta, raw and log. A complete report is answered 200
 * with the names of the parts it read, one without a meta or raw part 400. GET [/ycm]/__throttle/<n>
 * makes the next n uploads get 429, as the server answers when a client sends too much. What was
 * sent can be read back through the replacement server's /__received.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CrashHost implements ReplacementServer.Host {
    private static final Pattern UPLOAD = Pattern.compile("(/ycm)?/api/v1/(crash|hx)/[^/?]+");
    private static final Pattern BOUNDARY = Pattern.compile("multipart/form-data; boundary=(\\S+)");
    private static final Pattern PART_NAME = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]+)\"");

    private int throttled;

    @Override
    public void handle(HttpExchange exchange, byte[] body, File data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.matches("(/ycm)?/__throttle/\\d+")) {
            synchronized (this) {
                throttled = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            }
            reply(exchange, 200, "{\"throttled\":" + throttled + "}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !UPLOAD.matcher(path).matches()) {
            reply(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        synchronized (this) {
            if (throttled > 0) {
                throttled--;
                reply(exchange, 429, "{\"error\":\"too many requests\"}");
                return;
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        List<String> parts = new ArrayList<>();
        if (boundary.matches()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
                Matcher name = PART_NAME.matcher(part);
                if (name.find()) {
                    parts.add(name.group(1));
                }
            }
        }
        if (!parts.contains("meta") || !parts.contains("raw")) {
            reply(exchange, 400, "{\"error\":\"meta and raw parts are required\"}");
            return;
        }
        reply(exchange, 200, "{\"status\":\"ok\",\"parts\":\"" + String.join(",", parts) + "\"}");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        ReplacementServer.reply(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
