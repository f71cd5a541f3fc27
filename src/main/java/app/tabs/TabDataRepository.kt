/*
 * Keeps tab rows, the selection and preview files in step. Each DAO write runs on RxJava's
 * single-thread scheduler, so queued writes run one at a time in the order they were scheduled.
 * Preview file cleanup is launched as GlobalScope coroutines and is never awaited. The suspend
 * methods return once their work is queued, not when it has finished.
 */
package app.tabs

import android.content.Context
import app.launch.WebNavigator
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.UUID

class TabDataRepository(
    private val tabsDao: TabDao,
    private val webViewPreviewPersister: WebViewPreviewPersister,
    private val context: Context
) : TabRepository {

    override val allTabs = tabsDao.all

    override val selectedTab = tabsDao.selectedTab

    override fun updateTabMetadata(tabId: String, title: String?, url: String?) {
        scheduler.scheduleDirect {
            tabsDao.getTab(tabId)?.let { tab ->
                tab.title = title
                tab.url = url
                tabsDao.updateTab(tab)
            }
        }
    }

    override suspend fun updateTab(oldTab: Tab, newTab: Tab) {
        scheduler.scheduleDirect {
            // A null preview name makes the persister drop the old tab's entire preview folder.
            GlobalScope.launch { webViewPreviewPersister.deletePreviews(oldTab.tabId, null) }
            tabsDao.replaceTab(oldTab, newTab)
        }
    }

    override suspend fun createTab(homepage: String, selectTab: Boolean, openInBackground: Boolean): String {
        // An empty homepage falls back to the URL built by WebNavigator.buildWebUrl.
        val url = homepage.takeIf { !it.isEmpty() } ?: WebNavigator.buildWebUrl(context)
        // The id is made before queuing, so it can be returned even though the row may not exist
        // yet.
        val tabId = UUID.randomUUID().toString()
        scheduler.scheduleDirect {
            // New tabs go after the highest position: with no tabs maxPosition is null, giving 0,
            // and with positions up to 4 the new tab gets 5.
            val position = (tabsDao.maxPosition() ?: -1) + 1
            tabsDao.insertTab(Tab(tabId = tabId, title = "", position = position, url = url))
            // A background tab gets no selection row, so the selection is not changed here.
            if (!openInBackground) tabsDao.insertSelection(TabSelection(tabId))
        }
        return tabId
    }

    override fun deleteAll() {
        // Unlike the other writes, this runs on the caller's thread, and the preview deletion that
        // follows starts without waiting on anything.
        tabsDao.deleteAll()
        GlobalScope.launch { webViewPreviewPersister.deleteAllPreviews() }
    }

    override fun setTabImage(tabId: String, image: String?) {
        scheduler.scheduleDirect {
            tabsDao.getTab(tabId)?.let { tab ->
                tab.tabPreviewFile = image
                tabsDao.updateTab(tab)
                // Cleanup is launched only after the row already points at the new image name.
                GlobalScope.launch { webViewPreviewPersister.deletePreviews(tabId, image) }
            }
        }
    }

    /**
     * Deletes the tab's row and previews; when it was the selected tab, nextTab is selected.
     */
    override suspend fun removeTab(tab: Tab, nextTab: Tab?) {
        scheduler.scheduleDirect {
            tabsDao.removeTab(tab, nextTab)
            GlobalScope.launch { webViewPreviewPersister.deletePreviews(tab.tabId, null) }
        }
    }

    override suspend fun selectTab(tabId: String) {
        scheduler.scheduleDirect { tabsDao.insertSelection(TabSelection(tabId)) }
    }

    /**
     * Schedulers.single() hands back one shared worker thread, so every block scheduled here runs
     * in sequence.
     */
    private val scheduler: Scheduler
        get() = Schedulers.single()
}
