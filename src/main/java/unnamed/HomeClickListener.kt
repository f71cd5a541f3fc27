/*
 * Handles two footer clicks on the home screen, chosen by the type code given at construction:
 * type 0 starts a search and type 1 opens the tab switcher. Each branch casts the stored fragment
 * to HomeFragment, so it must be one. Each branch ends by logging a footer event for the "home"
 * screen through that fragment's logger.
 */
package unnamed

import android.view.View
import com.yahoo.onesearch.home.HomeFragment
import com.yahoo.onesearch.search.SearchActivity
import onesearch.instrumentation.InstrumentationData
import app.launch.WebNavigator
import app.search.SharedView

class HomeClickListener(val type: Int, val fragment: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        
        when (this.type) {
        0 -> {
            var fragment = this.fragment as HomeFragment
            // The shared view is hidden before either search path runs. When native search assist
            // is enabled, the start time is marked before the assist is shown and the title is
            // cleared afterwards; otherwise a plain search starts with no query.
            SharedView.getInstance().isVisible = false
            if (fragment.featureConfig.isNativeSAEnabled()) {
                fragment.markNativeSaStartTime()
                (fragment.activity as SearchActivity).showSearchAssist()
                fragment.mainViewModel.title.value = ""
            } else {
                (fragment.activity as SearchActivity).search(null)
            }
            val data = InstrumentationData(screen = "home",
                    screenName = "home",
                    slk = "search",
                    sec = "footer",
                    pvid = WebNavigator.defaultPvid)
            fragment.logger.logEvent(0L, data.toLoggingMap(fragment.context), data.toAnalyticsMap(fragment.context))
        }
        1 -> {
            var fragment = this.fragment as HomeFragment
            fragment.openTabSwitcher()
            val data = InstrumentationData(screen = "home",
                    screenName = "home",
                    slk = "tabs",
                    sec = "footer",
                    pvid = WebNavigator.defaultPvid)
            fragment.logger.logEvent(0L, data.toLoggingMap(fragment.context), data.toAnalyticsMap(fragment.context))
        }
        else -> throw NullPointerException()
    }
    
    }

}
