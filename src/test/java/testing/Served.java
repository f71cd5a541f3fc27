/*
 * Fetches a URL with a plain GET and returns the whole body as UTF-8 text, for reading what the
 * replacement server has recorded.
 */
package testing;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.ReplacementServer;

/** Reads what the replacement server keeps: a host's /__received record, the collector's batches. */
public final class Served {
    private Served() {
    }

    /** The text the replacement server answers to a GET of the URL, one entry a line. */
    public static String lines(String url) throws Exception {
        // The try-with-resources block closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(ReplacementServer.readAll(in), StandardCharsets.UTF_8);
        }
    }
}
