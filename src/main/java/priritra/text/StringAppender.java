/*
 * Joins two strings with the builder sized to their total length; a null argument throws
 * NullPointerException.
 */
package priritra.text;

public class StringAppender {
    public static String concat(String first, String second) {
        return new StringBuilder(first.length() + second.length()).append(first).append(second).toString();
    }
}
