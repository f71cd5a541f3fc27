/*
 * Stand-in for the CDN that serves the https-upgrade lists under /pv/static/misc/: the bloom filter
 * of the domains in stubs/data/https/bloom-domains.txt (in the format of stubs/native/https-bloom-lib.c),
 * its spec, and the false-positive and allow lists as {"data":[...]}, all computed from the data files.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

final class CdnHost implements ReplacementServer.Host {
    private static final String BASE = "/pv/static/misc/";
    private static final double ERROR_RATE = 0.0001;

    @Override
    public void handle(HttpExchange exchange, byte[] body, File data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File dir = new File(data, "https");
        switch (path.startsWith(BASE) ? path.substring(BASE.length()) : path) {
            case "onesearch-app-bloom-spec.json": {
                List<String> domains = lines(new File(dir, "bloom-domains.txt"));
                byte[] filter = filter(domains);
                String spec = "{\"id\":1,\"bitCount\":" + bitCount(domains.size()) + ",\"errorRate\":" + ERROR_RATE
                        + ",\"totalEntries\":" + domains.size() + ",\"sha256\":\"" + sha256(filter) + "\"}";
                ReplacementServer.reply(exchange, 200, "application/json", spec.getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "onesearch-app-bloom.bin":
                ReplacementServer.reply(exchange, 200, "application/octet-stream",
                        filter(lines(new File(dir, "bloom-domains.txt"))));
                break;
            case "onesearch-app-false-positives.json":
                ReplacementServer.reply(exchange, 200, "application/json", list(new File(dir, "false-positives.txt")));
                break;
            case "onesearch-allow-list.json":
                ReplacementServer.reply(exchange, 200, "application/json", list(new File(dir, "allow-list.txt")));
                break;
            default:
                ReplacementServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static List<String> lines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private static byte[] list(File file) throws IOException {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (String domain : lines(file)) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append('"').append(domain).append('"');
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static int bitCount(int entries) {
        return (int) Math.ceil(-Math.max(entries, 1) * Math.log(ERROR_RATE) / (Math.log(2) * Math.log(2)));
    }

    static byte[] filter(List<String> domains) {
        int bits = bitCount(domains.size());
        int hashes = Math.max(1, (int) ((double) bits / Math.max(domains.size(), 1) * 0.6931471805599453 + 0.5));
        byte[] filter = new byte[(bits + 7) / 8];
        for (String domain : domains) {
            long hash = 0xcbf29ce484222325L;
            for (byte b : domain.getBytes(StandardCharsets.UTF_8)) {
                hash = (hash ^ (b & 0xff)) * 0x100000001b3L;
            }
            long h1 = hash & 0xffffffffL, h2 = hash >>> 32;
            for (int j = 0; j < hashes; j++) {
                int bit = (int) ((h1 + j * h2) % bits);
                filter[bit / 8] |= 1 << (bit % 8);
            }
        }
        return filter;
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
