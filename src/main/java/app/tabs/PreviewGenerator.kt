/*
 * Both methods suspend and return a bitmap: the home variant takes any view, the other a web view.
 */
package app.tabs

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView

/**
 * Draws the tab switcher's preview of the home screen or of a results page.
 */
interface PreviewGenerator {
    suspend fun generateHomePreview(view: View): Bitmap

    suspend fun generatePreview(webView: WebView): Bitmap
}
