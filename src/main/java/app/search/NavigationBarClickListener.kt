/*
 * Handles one nav bar button per instance, chosen by kind, and acts on the fragment's web view,
 * its activity or a new more-menu dialog.
 */
package app.search

import android.view.View
import app.bookmarks.BookmarksViewModel
import app.launch.SettingsDialogs
import com.yahoo.onesearch.R
import com.yahoo.onesearch.search.SearchFragment
import com.yahoo.onesearch.tabs.TabSwitcherActivity
import unnamed.SearchMenuClickListener

/**
 * The results page's nav bar: 0 tab switcher, 1 back (home when there is no page to go back to),
 * 2 forward, 3 the more menu, whose rows run SearchMenuClickListener (share, settings, bookmarks,
 * add bookmark).
 */
class NavigationBarClickListener(private val kind: Int, private val fragment: SearchFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Read once before branching, since the back and forward cases both use it.
        val webView = fragment.search_web_view
        when (kind) {
            // A fragment with no activity does nothing; otherwise the preview capture is started
            // before the switcher opens.
            0 -> fragment.activity?.let {
                SearchFragment.launchPreviewCapture(fragment)
                // A null tab id is passed to the switcher as an empty string.
                it.startActivity(TabSwitcherActivity.createIntent(it, fragment.getTabId().orEmpty()))
            }
            // Falls back to the activity's back handling only when the web view has no history
            // entry to go back to.
            1 -> if (webView.canGoBack()) webView.goBack() else fragment.activity?.onBackPressed()
            2 -> webView.goForward()
            else -> {
                // Any kind other than 0, 1 or 2, for example 7, opens the menu; a detached
                // fragment returns without a dialog.
                val context = fragment.context ?: return
                val bookmarked = BookmarksViewModel.userBookmarkPositions.containsKey(fragment.lastQuery)
                // A query already in the bookmark positions gets NOT_SHOW mode, and any other
                // query gets SHOW.
                val mode = if (bookmarked) SettingsDialogs.MenuMode.NOT_SHOW else SettingsDialogs.MenuMode.SHOW
                val dialog = SettingsDialogs.createMoreDialog(context, mode, fragment.featureConfig.isBookmarkEnabled)
                fragment.dialog = dialog
                dialog.show()
                // The list index becomes the menu type: share 0, settings 1, bookmark 2, add
                // bookmark 3. The safe call skips any id that the dialog's layout lacks.
                listOf(R.id.share, R.id.settings, R.id.bookmark, R.id.add_to_bookmark).forEachIndexed { type, id ->
                    dialog.findViewById<View>(id)?.setOnClickListener(SearchMenuClickListener(type, fragment))
                }
            }
        }
    }
}
