/*
 * Classifies crash dump files by their first bytes and gives a digest for grouping equal dumps.
 * Both methods read the file directly and turn any IOException into IllegalStateException, so a
 * missing or unreadable file throws rather than coming back as UNKNOWN.
 */
package priritra.report;

import priritra.util.EncodingUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PririTraReportInfo {
    public enum DumpFileType {
        MINIDUMP,
        MICRODUMP,
        UNKNOWN
    }

    /** A minidump starts with "MDMP"; a microdump is text that opens with its BEGIN line. */
    public static DumpFileType getDumpFileType(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            int n = in.read(head);
            if (n == 4 && new String(head, "US-ASCII").equals("MDMP")) {
                return DumpFileType.MINIDUMP;
            }
            // A file shorter than four bytes can still count as a microdump if it starts with a
            // dash; an empty file reads -1 and is UNKNOWN.
            return n > 0 && head[0] == '-' ? DumpFileType.MICRODUMP : DumpFileType.UNKNOWN;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SHA-1 of the dump's text, in hex: equal crashes give equal digests. */
    public static String getStackTraceDigest(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // The whole file is read into memory before hashing.
            return EncodingUtil.encodeBytes(digest.digest(Files.readAllBytes(file.toPath())));
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
