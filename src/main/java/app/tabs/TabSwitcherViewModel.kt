/*
 * Handles tab-switcher actions: creating, selecting and deleting tabs through the repository, and
 * clearing each deleted tab's stored session. Each user action is also logged as an
 * instrumentation event with the tab count. tabs is the repository's tab list, and the handlers
 * read its current value both to find a neighbour and to log that count. events carries Reset
 * after a tab is created or selected. tabIdToSelect names the tab to show when the open tab is
 * deleted.
 */
package app.tabs

import android.content.Context
import androidx.lifecycle.ViewModel
import app.tracking.AnalyticsTracker
import onesearch.instrumentation.InstrumentationData

class TabSwitcherViewModel(private val repository: TabRepository,
                           private val sessionStorage: WebViewSessionStorage,
                           private val logger: AnalyticsTracker,
                           private val context: Context,
                           private var currentTabId: String?) : ViewModel() {

    val tabIdToSelect = MutableEvent<String>()
    var tabs = repository.allTabs
    val events = MutableEvent<TabEvent>()

    suspend fun onNewTabRequested() {
        repository.createTab()
        events.post(TabEvent.Reset)
        val instrumentationData = InstrumentationData(sec = "tabs", screenName = "tabs", slk = "new_tab",
                screen = "tabs", ntabs = tabs.value?.size.toString())
        logger.log(0L, data = instrumentationData.toLoggingMap(context), contextData = instrumentationData.toAnalyticsMap(context))
    }

    suspend fun onTabDeleted(tab: Tab, isDeleteAll:Boolean) {
        if (isDeleteAll) {
            // The bulk path passes no neighbour and skips selection and logging. onTabDeletedAll
            // logs once for the whole batch.
            repository.removeTab(tab, null)
            sessionStorage.remove(tab.tabId)
        } else {
            var deletedIdx = 0
            // Find the index of the deleted tab
            for (item in tabs.value!!) {
                if (item == tab) break
                deletedIdx += 1
            }
            // Picks the previous tab, or the next one for the first tab. With tabs [A,B,C],
            // deleting A picks B and deleting C picks B. A tab not in the list leaves deletedIdx
            // equal to the size, so the last tab is picked.
            var nextTabIdx = if (deletedIdx == 0) deletedIdx + 1 else deletedIdx - 1
            // With a single tab, index 1 falls outside 0..0, so no neighbour is passed.
            val nextTab = if ((nextTabIdx in 0..(tabs.value!!.size - 1))) {
                val neighbour = tabs.value?.get(nextTabIdx)
                // A replacement is posted only when the deleted tab is the open one.
                if (currentTabId == tab.tabId) {
                    tabIdToSelect.post(tabs.value?.get(nextTabIdx)?.tabId)
                }
                neighbour
            } else null
            repository.removeTab(tab, nextTab)
            sessionStorage.remove(tab.tabId)
            val instrumentationData = InstrumentationData(pos = tab.position, sec = "tabs", screenName = "tabs",
                    slk = "delete", screen = "tabs", ntabs = tabs.value?.size.toString())
            logger.log(0L, data = instrumentationData.toLoggingMap(context), contextData = instrumentationData.toAnalyticsMap(context))
        }
    }

    suspend fun onTabDeletedAll() {
        tabs.value?.forEach { tab ->
            onTabDeleted(tab, true)
        }
        val instrumentationData = InstrumentationData(sec = "tabs", screenName = "tabs", slk = "clear_all",
                screen = "tabs", ntabs = tabs.value?.size.toString())
        logger.log(0L, data = instrumentationData.toLoggingMap(context), contextData = instrumentationData.toAnalyticsMap(context))
    }

    suspend fun onTabSelected(tab: Tab) {
        repository.selectTab(tab.tabId)
        events.post(TabEvent.Reset)
        val instrumentationData = InstrumentationData(pos = tab.position, sec = "tabs", screenName = "tabs",
                slk = "select", screen = "tabs", ntabs = tabs.value?.size.toString())
        logger.log(0L, data = instrumentationData.toLoggingMap(context), contextData = instrumentationData.toAnalyticsMap(context))
    }

    sealed class TabEvent {
        object Reset: TabEvent()
    }
}
