/*
 * Both operations suspend, so callers run them from a coroutine.
 */
package app.tabs

import java.io.File

/**
 * Deletes a folder, or the entries of a folder except the named ones.
 */
interface FileDeleter {
    suspend fun deleteDirectory(directory: File)

    suspend fun deleteContents(directory: File, keptNames: List<String>)
}
