/*
 * Hands out one UUID per installation: created and written on the first get, read back from the
 * file on later calls until delete removes it, after which the next get makes a new id.
 */
package priritra.id;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/** A random id for this installation, kept in a private file until deleted. */
public class InstallationIdStore {
    public static final String FILE_NAME = "PririTraInstallationId";

    /**
     * Both methods are synchronized on the class, so a get and a delete in this process never
     * interleave; an I/O error comes out as IllegalStateException.
     */
    public static synchronized String get(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            if (file.isFile()) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            String id = UUID.randomUUID().toString();
            Files.write(file.toPath(), id.getBytes(StandardCharsets.UTF_8));
            return id;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when no id is stored afterwards. */
    public static synchronized boolean delete(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // A missing file counts as deleted without calling delete.
        return !file.exists() || file.delete();
    }
}
