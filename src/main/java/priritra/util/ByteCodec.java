/*
 * Static helpers for string checks, listing files by name suffix, building multipart delimiter
 * bytes and copying streams.
 */
package priritra.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class ByteCodec {
    /** The gzip member header: magic 1f 8b, method deflate, no flags. */
    public static final byte[] GZIP_MAGIC = {0x1f, (byte) 0x8b, 0x08, 0x00};

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(String s) {
        // Same result as isNullOrEmpty: null and empty both give true.
        return isNullOrEmpty(s);
    }

    /** At most maxChars characters of s; null stays null. */
    public static String truncate(String s, int maxChars) {
        // Example: truncate("abcdef", 3) gives "abc"; strings no longer than maxChars come back
        // unchanged.
        return s == null || s.length() <= maxChars ? s : s.substring(0, maxChars);
    }

    /** Names in dir ending with suffix; an empty array when dir can't be listed. */
    public static String[] listFiles(File dir, String suffix) {
        // Pattern.quote makes the suffix literal, so ".dmp" matches "a.dmp" but not "axdmp" or
        // "a.dmp.tmp".
        String[] names = dir.list(new PatternFilter(Pattern.compile(".*" + Pattern.quote(suffix))));
        return names != null ? names : new String[0];
    }

    /** The delimiter that starts each part after the first: CRLF, "--" and the boundary. */
    public static byte[] toBoundary(String boundary) {
        return EncodingUtil.toBytes("\r\n--" + boundary);
    }

    public static void copyStream(InputStream in, OutputStream out, boolean close) {
        byte[] buffer = new byte[4096];
        try {
            // Copies until a read returns no bytes; an IOException is logged and not thrown, so
            // the caller can't tell a partial copy from a full one.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            PririTraLogger.logException(e, "in copyStream");
        } finally {
            // With close set, both streams are closed here, even after a failed copy.
            if (close) {
                try {
                    in.close();
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
