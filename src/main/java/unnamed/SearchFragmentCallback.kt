/*
 * Reacts to search-page events delivered through an RxJava Consumer, with the type code choosing
 * the reaction and each value cast to String. Types 0 and 2 pass the value straight on to the
 * fragment. Type 3 runs when a URL starts loading and records the start time, status bar color,
 * tab entry and address text. Type 1 runs when the load finishes: it logs latency once, refreshes
 * navigation and the tab entry, and redraws the address bar as a host with a label for http or a
 * lock icon for https. Type 4 leaves the screen only for the value "home", and the two load
 * branches share the fragment's startTime and lastQuery.
 */
package unnamed

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.onesearch.R
import com.yahoo.onesearch.search.SearchActivity
import com.yahoo.onesearch.search.SearchFragment
import com.yahoo.onesearch.search.SearchWebView
import app.launch.WebNavigator
import e.a.startup.AppStartupTracker

class SearchFragmentCallback<T : Any>(val type: Int, val fragment: Any) : io.reactivex.functions.Consumer<T> {

    override fun accept(it: T) {
        
        when (this.type) {
        0 -> {
            (this.fragment as SearchFragment).showToast(this.fragment, it as String)
        }
        1 -> {
            var fragment = this.fragment as SearchFragment
            val url = it as String
            fragment.lastQuery = url
            fragment.context?.let {
                // Latency is logged only while a start time set by type 3 is pending. Clearing it
                // afterwards keeps a second finish event for the same load from logging again.
                if (fragment.startTime > 0) {
                    WebNavigator.logWebLatency(it, fragment.logger, url, fragment.startTime, System.nanoTime())
                    fragment.startTime = 0L
                }
            }
            fragment.updateNavigationButtons(fragment)
            // The app bar is expanded only when the web view is present in the view cache.
            if ((fragment.getCachedView(R.id.search_web_view) as SearchWebView?) != null) {
                (fragment.getCachedView(R.id.appBarLayout) as AppBarLayout).setExpanded(true)
            }
            fragment.getTabId()?.let {
                fragment.searchViewModel.updateTabTitleAndUrl(it, (fragment.getCachedView(R.id.search_web_view) as SearchWebView).title, url)
            }
            SearchFragment.launchPreviewCapture(fragment)
            AppStartupTracker.logContentRefreshEnd(fragment.logger)
            var host = fragment.getHostWithoutWww(url)
            // For http, the address bar shows the non_sure string in a colored font, then " - "
            // and the host. URLs that are neither http nor https keep the earlier text, but the
            // text is centered in every case.
            if (URLUtil.isHttpUrl(url)) {
                val nonSureHtml = "<font color='#FFA500'>${fragment.getString(R.string.non_sure)}</font> - $host"
                val htmlSpannedText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(nonSureHtml, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(nonSureHtml)
                }
                (fragment.getCachedView(R.id.edit_text) as EditText).setText(htmlSpannedText)
            } else if (URLUtil.isHttpsUrl(url)) {
                // Five spaces are put in front of the host and the lock image replaces the first
                // three of them, so "example.com" shows as the icon, two spaces, then
                // "example.com".
                host = "     $host"
                val hostWithLock = SpannableString(host)
                hostWithLock.setSpan(ImageSpan(fragment.requireContext(), R.drawable.ic_lock, ImageSpan.ALIGN_BASELINE), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                (fragment.getCachedView(R.id.edit_text) as EditText).setText(hostWithLock)
            }
            (fragment.getCachedView(R.id.edit_text) as EditText).textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        2 -> {
            (this.fragment as SearchFragment).focusWebView(this.fragment, it as String)
        }
        3 -> {
            var fragment = this.fragment as SearchFragment
            val url = it as String
            fragment.lastQuery = url
            fragment.startTime = System.nanoTime()
            AppStartupTracker.markContentRefreshStart()
            // When the URL is the view model's current one, the landing-page bar color is used.
            // Otherwise the bar takes the result-page background, or the search-assist color while
            // the search bar is visible. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because the
            // window applies statusBarColor only when that flag is set.
            if (fragment.searchViewModel.isCurrentUrl(url)) {
                fragment.context?.let { context ->
                    val activity = fragment.activity
                    val color = ContextCompat.getColor(context, R.color.landingPageSearchBar)
                    activity?.let {
                        it.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                        it.window.let {
                            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            it.statusBarColor = color
                        }
                    }
                }
            } else {
                fragment.context?.let {
                    val activity = fragment.activity
                    var colorResId = R.color.srpBackground
                    if (fragment.isSearchBarVisible) {
                        colorResId = R.color.saStatueBarColor
                    }
                    val color = ContextCompat.getColor(it, colorResId)
                    activity?.let {
                        it.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                        it.window.let {
                            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            it.statusBarColor = color
                        }
                    }
                }
            }
            fragment.getTabId()?.let {
                fragment.searchViewModel.updateTabTitleAndUrl(it, (fragment.getCachedView(R.id.search_web_view) as SearchWebView).title, url)
            }
            (fragment.getCachedView(R.id.edit_text) as EditText).setText(url)
        }
        4 -> {
            // Any other value is ignored. Inside a SearchActivity the activity's back handling
            // runs; any other activity is simply finished.
            if (it as String == "home") {
                var fragment = this.fragment as SearchFragment
                if (fragment.activity is SearchActivity) {
                    (fragment.activity as SearchActivity).onBackPressed()
                } else {
                    fragment.activity?.finish()
                }
            }
        }
        else -> throw NullPointerException()
    }
    
    }

}
