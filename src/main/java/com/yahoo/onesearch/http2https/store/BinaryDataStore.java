/*
 * Stores byte arrays as private files in the app's internal storage and checks them against
 * SHA-256 hex strings. save and load stream whole arrays through the Context file APIs, and exists
 * and filePath report whether a named file is present. The file-based verifyCheckSum loads and
 * hashes the file only when it exists. Null arguments fail fast through Kotlin null checks, and
 * checked I/O or digest exceptions escape unwrapped through rethrow.
 */
package com.yahoo.onesearch.http2https.store;

import android.content.Context;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Binary data store class.
 *
 */
public final class BinaryDataStore {
    public final Context context;

    /**
     * With Context.MODE_PRIVATE, an existing file of the same name is replaced, not appended
     * to.
     */
    public final void save(String fileName, byte[] byteArray) {
        try {
            if (fileName == null) {
                Intrinsics.checkNotNullParameter(fileName, "fileName");
                throw null;
            } else if (byteArray != null) {
                FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                try {
                    stream.write(byteArray);
                } catch (Throwable e) {
                    // Closes the stream while keeping the write failure as the one that
                    // propagates.
                    CloseableKt.closeFinally(stream, e);
                    throw e;
                }
                // Close on the normal path; a failure to close here also propagates via rethrow.
                CloseableKt.closeFinally(stream, null);
            } else {
                Intrinsics.checkNotNullParameter(null, "byteArray");
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final byte[] load(String fileName) {
        try {
            if (fileName == null) {
                Intrinsics.checkNotNullParameter(fileName, "fileName");
                throw null;
            } else {
                // Throws FileNotFoundException for a missing file, which escapes unchanged through
                // rethrow; callers can check exists first.
                FileInputStream stream = context.openFileInput(fileName);

                byte[] bytes;
                try {
                    // Reads the entire file into one array, so memory use grows with file size.
                    bytes = ByteStreamsKt.readBytes(stream);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(stream, e);
                    throw e;
                }
                CloseableKt.closeFinally(stream, null);

                return bytes;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final boolean verifyCheckSum(String fileName, String sha256) {
        if (fileName == null) {
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            throw null;
        } else if (sha256 != null) {
            // A missing file yields false instead of an exception.
            return this.exists(fileName) ? this.verifyCheckSum(this.load(fileName), sha256) : false;
        } else {
            Intrinsics.checkNotNullParameter(null, "sha256");
            throw null;
        }
    }

    public final boolean verifyCheckSum(byte[] bytes, String sha256) {
        try {
            if (bytes != null) {
                if (sha256 == null) {
                    Intrinsics.checkNotNullParameter(sha256, "sha256");
                    throw null;
                } else {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    byte[] digest = messageDigest.digest(bytes);
                    // Formats the digest as zero-padded lowercase hex: 32 bytes give the pattern
                    // %064x, so a digest starting with byte 0x00 still prints its leading 00
                    // rather than a 62-digit string.
                    String hex = String.format(new StringBuilder("%0").append(digest.length * 2).append("x").toString(), Arrays.copyOf(new Object[]{new BigInteger(1, digest)}, 1));
                    Intrinsics.checkNotNullExpressionValue(hex, "java.lang.String.format(format, *args)");
                    // Exact, case-sensitive match: an uppercase expected hash never matches.
                    return Intrinsics.areEqual(hex, sha256);
                }
            } else {
                Intrinsics.checkNotNullParameter(null, "bytes");
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final String filePath(String fileName) {
        if (fileName == null) {
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            throw null;
        }

        File file = context.getFileStreamPath(fileName);
        // Null signals absence; exists relies on this.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public final boolean exists(String fileName) {
        if (fileName == null) {
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            throw null;
        }

        return filePath(fileName) != null;
    }

    public final void delete(String name) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(name, "name");
            throw null;
        } else {
            // The boolean result of deleteFile is ignored, so deleting a missing file is silent.
            context.deleteFile(name);
        }
    }

    public BinaryDataStore(Context context) {
        if (context != null) {
            this.context = context;
        } else {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates unchanged; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
