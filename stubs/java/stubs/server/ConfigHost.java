/*
 * Stand-in for the remote config server (config.mobile.example, config-dev.mobile.example). It
 * answers the app's config POST with {"feature":{<appId>:<values>},"changeIndex":"<n>"} and an
 * ETag. The values come from the config file it is given: the last one PUT to the host for that
 * app id, else stubs/data/config/<appId>.json. An unknown app id gets 404, a
 * request without shortName 400, and a lastChangeIndex equal to the current one 304.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConfigHost implements ReplacementServer.Host {
    /** Files given by PUT, and how many were given, by app id. */
    private final Map<String, String> published = new HashMap<>();
    private final Map<String, Integer> changes = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange, byte[] body, File data) throws IOException {
        String request = new String(body, StandardCharsets.UTF_8);
        if ("PUT".equals(exchange.getRequestMethod())) {
            String path = exchange.getRequestURI().getPath();
            String appId = path.substring(path.lastIndexOf('/') + 1);
            published.put(appId, request);
            changes.merge(appId, 1, Integer::sum);
            ReplacementServer.reply(exchange, 204, "text/plain", new byte[0]);
            return;
        }
        String appId = field(request, "appId");
        if (field(request, "shortName") == null) {
            ReplacementServer.reply(exchange, 400, "text/plain", "shortName missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String values = published.get(appId);
        File file = new File(new File(data, "config"), appId + ".json");
        if (values == null && file.isFile()) {
            values = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        if (values == null) {
            ReplacementServer.reply(exchange, 404, "text/plain", ("no config for " + appId).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String changeIndex = String.valueOf(changes.getOrDefault(appId, 0) + 1);
        if (changeIndex.equals(field(request, "lastChangeIndex"))) {
            ReplacementServer.reply(exchange, 304, "application/json", new byte[0]);
            return;
        }
        byte[] answer = ("{\"feature\":{\"" + appId + "\":" + values + "},\"changeIndex\":\"" + changeIndex + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Etag", digest(answer));
        ReplacementServer.reply(exchange, 200, "application/json", answer);
    }

    /** The value of a top-level string field of the request, or null. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String digest(byte[] bytes) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes)).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
