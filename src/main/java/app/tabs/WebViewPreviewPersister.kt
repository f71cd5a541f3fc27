/*
 * Suspending preview-file operations plus one plain path lookup, which TabAdapter uses while
 * binding views.
 */
package app.tabs

import android.graphics.Bitmap

/**
 * Tab previews stored as files; a preview is named by its file name within its tab's folder.
 */
interface WebViewPreviewPersister {
    suspend fun save(bitmap: Bitmap, tabId: String): String

    suspend fun deletePreviews(tabId: String, previewName: String?)

    suspend fun deleteAllPreviews()

    fun getPreviewPath(tabId: String, previewName: String?): String
}
