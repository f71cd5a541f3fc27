/*
 * Observers that keep TabSwitcherActivity's views in step with its view model.
 */
package app.tabs

import androidx.lifecycle.Observer
import com.yahoo.onesearch.R
import com.yahoo.onesearch.tabs.TabSwitcherActivity

/** The tab switcher's list and "N tabs" title follow the tabs table. */
class TabsObserver(private val activity: TabSwitcherActivity) : Observer<List<Tab>> {
    override fun onChanged(tabs: List<Tab>) {
        activity.tabAdapter.updateData(tabs)
        // With three tabs and the string "tabs", the title reads "3 tabs".
        activity.toolbarTitle.text = String.format("%s %s", tabs.size, activity.getString(R.string.tabs))
    }
}

/** The switcher closes once a tab is opened. */
class TabEventObserver(private val activity: TabSwitcherActivity) : Observer<TabSwitcherViewModel.TabEvent> {
    override fun onChanged(event: TabSwitcherViewModel.TabEvent) = activity.finishIfClosed(event)
}

/** The frame moves to the tab that takes over from a closed one. */
class TabSelectedObserver(private val activity: TabSwitcherActivity) : Observer<String> {
    override fun onChanged(tabId: String) {
        activity.tabDecoration.selectedTabId = tabId
        // Invalidating the decorations redraws the frames without rebinding any item.
        activity.tabsRecycler.invalidateItemDecorations()
    }
}
