/*
 * Handles clicks on the home screen's search box and drop-down arrow, with the branch picked by
 * the id given at construction. A search-box click first checks for an active network. When online
 * inside SearchActivity, it opens either the native search assist or a plain search, depending on
 * a feature flag, and logs a search event. When offline, it passes the error view to NetworkUtils.
 * An arrow click logs a dropdown event and posts a BottomScroller built from the scroll view and
 * the arrow.
 */
package com.yahoo.onesearch.home

import com.yahoo.onesearch.R

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import onesearch.instrumentation.InstrumentationData
import app.launch.NetworkUtils
import app.launch.WebNavigator
import e.a.a.scroll.BottomScroller
import app.search.SharedView
import com.yahoo.onesearch.search.SearchActivity

// id 0 handles the search box, id 1 the drop-down arrow
class SearchBoxClickListener(private val id: Int, private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any id other than 0 or 1 throws NullPointerException.
        when (id) {
            0 -> {
                val context = fragment.context
                // connected when an active network is reported
                val connected = context != null &&
                        (context.applicationContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
                            ?.activeNetworkInfo != null
                // A null fragment context makes connected false, so that case also takes the
                // offline branch.
                if (connected) { // do the search
                    // The log below runs whenever a context exists, even when the activity is not
                    // a SearchActivity and no search starts.
                    fragment.context?.let { ctx ->
                        if (fragment.activity is SearchActivity) {
                            val sharedView = SharedView.getInstance()
                            sharedView.isVisible = false
                            if (fragment.featureConfig.isNativeSAEnabled()) {
                                fragment.markNativeSaStartTime()
                                (fragment.activity as SearchActivity).showSearchAssist()
                                // The title is cleared only on the native assist path, not before
                                // a plain search.
                                fragment.mainViewModel.title.value = ""
                            } else {
                                (fragment.activity as SearchActivity).search(null)
                            }
                        }
                        val data = InstrumentationData(
                            sec = "home",
                            screen = "home",
                            rspns = "new",
                            slk = "search_box",
                            asid = "search",
                            actn = "search",
                            t1 = "home",
                            t2 = "search",
                            t3 = "search_box",
                            pvid = WebNavigator.defaultPvid
                        )
                        fragment.logger
                            .log(0L, data.toLoggingMap(ctx), data.toAnalyticsMap(ctx))
                    }
                } else {
                    NetworkUtils.toggleOnConnectivity(fragment.context, fragment.networkErrorView)
                }
            }
            1 -> {
                val data = InstrumentationData(
                    sec = "home",
                    screen = "home",
                    slk = "dropdown",
                    actn = "other",
                    pvid = WebNavigator.defaultPvid
                )
                fragment.logger
                    .log(0L, data.toLoggingMap(fragment.context), data.toAnalyticsMap(fragment.context))
                // Both lookups go through requireView, which throws if the fragment has no view,
                // and !! throws if either id is not found.
                val scrollView = fragment.requireView().findViewById<NestedScrollView>(R.id.scroll_view)!!
                val dropDown = fragment.requireView().findViewById<ImageView>(R.id.drop_down)!!
                // The no-argument Handler uses the current thread's looper, so the scroll runs on
                // a later message-loop pass, not inside this click.
                Handler().post(BottomScroller(scrollView, dropDown))
            }
            else -> throw NullPointerException()
        }
    }

}
