package app.tabs

/**
 * The single row of tab_selection (id 1): the selected tab. Its tabId turns null when that tab's
 * row is deleted.
 */
data class TabSelection(@JvmField val tabId: String?, @JvmField val id: Int = 1)
