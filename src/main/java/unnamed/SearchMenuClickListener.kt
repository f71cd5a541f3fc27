/*
 * Handles clicks in the search page's overflow menu, with the type code choosing share, settings,
 * bookmarks or add-to-bookmark. Every branch casts the stored fragment to SearchFragment, logs a
 * footer event for the "srp_app" screen and dismisses the fragment's dialog if one is showing.
 * Sharing rebuilds the last loaded URL into a reduced link and hands it to the system chooser.
 * Adding a bookmark posts that URL to the view model and shows a custom toast.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.yahoo.onesearch.R
import com.yahoo.onesearch.bookmarks.BookmarksActivity
import com.yahoo.onesearch.search.SearchFragment
import com.yahoo.onesearch.setting.SettingActivity
import app.config.ConfigLoader
import app.config.FeatureConfig
import onesearch.instrumentation.InstrumentationData
import app.launch.WebNavigator

class SearchMenuClickListener(val type: Int, val fragment: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        
        when (this.type) {
        0 -> {
            var fragment = this.fragment as SearchFragment
            // With no last query nothing is shared, but the event is still logged and the dialog
            // still dismissed.
            fragment.lastQuery?.let { url ->
                val context = fragment.context
                val config = ConfigLoader.loadConfig(context)
                // The excluded names come from the "allowParameter" entry of the "shareLink"
                // config map, read as a comma-separated string with trailing empty pieces dropped,
                // so "a,b," gives ["a","b"]. If the entry is missing, or reading it throws any
                // exception, the list falls back to FeatureConfig.paramKeys.
                val allowedParameters: Array<String> = try {
                    val shareLink = config.configValues["shareLink"] as Map<*, *>?
                    if (shareLink != null && shareLink.containsKey("allowParameter")) {
                        Regex(",").split(shareLink["allowParameter"].toString(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    } else {
                        FeatureConfig.paramKeys
                    }
                } catch (e: Exception) {
                    e.message
                    FeatureConfig.paramKeys
                }
                val uri = Uri.parse(url)
                val queryParameterNames = uri.queryParameterNames
                val uriString = uri.toString()
                val newShareUrlPath = if (uriString.indexOf("_ylt") < 0 && uriString.indexOf("_ylu") < 0 && uriString.indexOf("_ylc") < 0) {
                    "${uri.scheme}://${uri.host}${uri.path}"
                } else {
                    // Cuts the path at the first ';'
                    val path = uri.path?.let {
                        val end = it.indexOf(";")
                        if (end >= 0) it.substring(0, end) else it
                    }
                    "${uri.scheme}://${uri.host}$path"
                }
                val newUri = Uri.parse(newShareUrlPath).buildUpon()
                // Query parameters listed in the config are not copied into the shared link
                for (name in queryParameterNames) {
                    // Each kept name is written once with the first value from getQueryParameter,
                    // so "?q=1&q=2" keeps only "q=1".
                    if (!allowedParameters.contains(name)) {
                        newUri.appendQueryParameter(name, uri.getQueryParameter(name))
                    }
                }
                if (!queryParameterNames.contains("source")) {
                    newUri.appendQueryParameter("source", "share")
                }
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, newUri.build().toString())
                intent.type = "text/plain"
                // The chooser has no title, and nothing starts if the fragment has no context.
                val chooser = Intent.createChooser(intent, null)
                context?.startActivity(chooser)
            }
            val data = InstrumentationData(screen = "srp_app",
                    screenName = "srp_app",
                    slk = "share",
                    sec = "footer",
                    pvid = WebNavigator.defaultPvid)
            fragment.logger.logEvent(0L, data.toLoggingMap(fragment.context), data.toAnalyticsMap(fragment.context))
            fragment.dialog?.let { it.dismiss() }
        }
        1 -> {
            var fragment = this.fragment as SearchFragment
            SettingActivity.start(fragment.requireContext())
            val data = InstrumentationData(screen = "srp_app",
                    screenName = "srp_app",
                    slk = "settings",
                    sec = "footer",
                    pvid = WebNavigator.defaultPvid)
            fragment.logger.logEvent(0L, data.toLoggingMap(fragment.context), data.toAnalyticsMap(fragment.context))
            fragment.dialog?.let { it.dismiss() }
        }
        2 -> {
            var fragment = this.fragment as SearchFragment
            BookmarksActivity.start(fragment.requireContext())
            fragment.dialog?.let { it.dismiss() }
            val data = InstrumentationData(screen = "srp_app",
                    screenName = "srp_app",
                    slk = "bookmarks",
                    sec = "footer",
                    pvid = WebNavigator.defaultPvid)
            fragment.logger.logEvent(0L, data.toLoggingMap(fragment.context), data.toAnalyticsMap(fragment.context))
        }
        3 -> {
            var fragment = this.fragment as SearchFragment
            // Setting urlEvent hands the current page URL to whatever observes the view model. The
            // toast then uses an inflated layout stretched across the bottom of the screen.
            fragment.searchViewModel.urlEvent.value = fragment.lastQuery
            fragment.dialog?.let { it.dismiss() }
            val data = InstrumentationData(screen = "srp_app",
                    screenName = "srp_app",
                    slk = "add_to_bookmarks",
                    sec = "footer",
                    pvid = WebNavigator.defaultPvid)
            fragment.logger.logEvent(0L, data.toLoggingMap(fragment.context), data.toAnalyticsMap(fragment.context))
            val toast = Toast(fragment.context)
            toast.view = LayoutInflater.from(fragment.context).inflate(R.layout.toast_bookmark_saved, null)
            toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
        }
        else -> throw NullPointerException()
    }
    
    }

}
