/*
 * Makes half-size bitmap previews of a plain view or a WebView. Both public methods follow the
 * same path: the capture runs on the main thread, where views have to be drawn. The captured
 * bitmap is then scaled down on the IO dispatcher.
 */
package app.tabs

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import androidx.core.view.drawToBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebViewPreviewGenerator : PreviewGenerator {

    override suspend fun generateHomePreview(view: View): Bitmap {
        return withContext(Dispatchers.Main) {
            captureViewPreview(view)
        }.let {
            scaleBitmap(it)
        }
    }

    override suspend fun generatePreview(webView: WebView): Bitmap {
        return withContext(Dispatchers.Main) {
            captureWebViewPreview(webView)
        }.let {
            scaleBitmap(it)
        }
    }

    private suspend fun scaleBitmap(bitmap: Bitmap): Bitmap = withContext(Dispatchers.IO) {
        // Each side is halved and truncated, so a 1081×721 capture becomes 540×360.
        val scale = 0.5
        val scaledWidth = (bitmap.width * scale).toInt()
        val scaledHeight = (bitmap.height * scale).toInt()
        // Passing false turns off bilinear filtering, so the scaled pixels are picked by
        // nearest-neighbour sampling.
        Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
    }

    private fun captureViewPreview(view: View): Bitmap = view.drawToBitmap()

    /**
     * The scrollbars are hidden while the page is drawn, so the preview shows none.
     */
    private fun captureWebViewPreview(webView: WebView): Bitmap {
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        val bitmap = webView.drawToBitmap()
        // Both scrollbars are switched on after drawing whatever their state was before, so the
        // WebView always ends with them enabled.
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = true
        return bitmap
    }
}
