/*
 * A tab storage contract whose changes reach observers through the two LiveData values.
 */
package app.tabs

import androidx.lifecycle.LiveData

/**
 * The tabs, kept in the tabs and tab_selection tables with their previews.
 */
interface TabRepository {
    val allTabs: LiveData<List<Tab>>

    val selectedTab: LiveData<Tab>

    fun updateTabMetadata(tabId: String, title: String?, url: String?)

    suspend fun updateTab(oldTab: Tab, newTab: Tab)

    /**
     * Called with no arguments, it uses an empty homepage, selects the tab and opens it in the
     * foreground.
     */
    suspend fun createTab(homepage: String = "", selectTab: Boolean = true, openInBackground: Boolean = false): String

    fun deleteAll()

    fun setTabImage(tabId: String, image: String?)

    suspend fun removeTab(tab: Tab, nextTab: Tab?)

    suspend fun selectTab(tabId: String)
}
