/*
 * Byte helpers: UTF-8 encoding of strings and lower-case hex of byte arrays, as used for digests.
 */
package priritra.util;

import java.nio.charset.StandardCharsets;

public class EncodingUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex, two characters a byte. */
    public static String encodeBytes(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xF undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xF is
            // 10, so the byte becomes "ab".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    public static byte[] toBytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
