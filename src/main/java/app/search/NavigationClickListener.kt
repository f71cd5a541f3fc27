/*
 * Handles a tap on the results page footer control by clearing every stored tab through the
 * fragment's view model and logging a new_tab footer event with the default page view id.
 */
package app.search

import android.view.View
import com.yahoo.onesearch.search.SearchFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.launch.WebNavigator
import onesearch.instrumentation.InstrumentationData

class NavigationClickListener(private val fragment: SearchFragment) : View.OnClickListener {
  override fun onClick(v: View?) {
    // The deletion runs in a coroutine outside the fragment's lifecycle, so the event below is
    // logged without waiting for it to finish.
    GlobalScope.launch {
      val viewModel = fragment.mainViewModel
      viewModel.tabRepository.deleteAll()
    }

    val data = InstrumentationData(screen = "srp_app", screenName = "srp_app",
        slk = "new_tab", sec = "footer",
        pvid = WebNavigator.defaultPvid)
    fragment.logger.logEvent(0, data.toLoggingMap(fragment.requireContext()),
        data.toAnalyticsMap(fragment.requireContext()))
  }
}
