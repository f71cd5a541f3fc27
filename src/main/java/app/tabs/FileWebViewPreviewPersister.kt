/*
 * Stores tab preview bitmaps as JPEG files in a per-tab folder, tabPreviews/<tabId>, inside the
 * app cache. It can delete the previews of one tab or of all tabs. The save method returns only
 * the file name. The getPreviewPath method joins that name with the same per-tab folder to give a
 * full path.
 */
package app.tabs

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class FileWebViewPreviewPersister(
    private val context: Context,
    private val fileDeleter: FileDeleter
) : WebViewPreviewPersister {

    override suspend fun save(bitmap: Bitmap, tabId: String): String {
        return withContext(Dispatchers.IO) {
            val directory = previewDir(tabId).also { it.mkdirs() }
            // The file is named after the current time in milliseconds, so a later save for the
            // same tab writes a new file rather than overwriting the old one.
            val previewFile = File(directory, "${System.currentTimeMillis()}.jpg")
            FileOutputStream(previewFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            // Only the bare name is returned, not the path; callers hand it back to getPreviewPath
            // or deletePreviews.
            previewFile.name
        }
    }

    override suspend fun deletePreviews(tabId: String, previewName: String?) {
        val previewDir = previewDir(tabId)
        // A null name removes the tab's whole folder; otherwise the folder and the name are both
        // passed to deleteContents.
        if (previewName == null) {
            fileDeleter.deleteDirectory(previewDir)
        } else {
            fileDeleter.deleteContents(previewDir, listOf(previewName))
        }
    }

    override suspend fun deleteAllPreviews() {
        fileDeleter.deleteDirectory(File(context.cacheDir, "tabPreviews"))
    }

    private fun previewDir(tabId: String) = File(File(context.cacheDir, "tabPreviews"), tabId)

    override fun getPreviewPath(tabId: String, previewName: String?): String {
        return File(previewDir(tabId), previewName).absolutePath.toString()
    }
}
