/*
 * An in-memory map from tab id to WebView state bundles.
 */
package app.tabs

import android.os.Bundle
import android.webkit.WebView

/**
 * The web views' saved states (history, scroll) by tab id, kept while the process lives.
 */
class WebViewSessionStorage {
    val sessions = mutableMapOf<String, Bundle>()

    fun save(webView: WebView, tabId: String) {
        // A new save replaces the tab's earlier bundle.
        sessions[tabId] = Bundle().also { webView.saveState(it) }
    }

    fun restore(webView: WebView, tabId: String) {
        // With no saved state, the web view is left as it is.
        sessions[tabId]?.let { webView.restoreState(it) }
    }

    fun remove(tabId: String) {
        sessions.remove(tabId)
    }

    fun clear() = sessions.clear()
}
