package app.tabs

/**
 * A row of the tabs table. The fields are read directly by TabDaoImpl; tabPreviewFile is the name
 * of the tab's preview under cacheDir/tabPreviews/<tabId>.
 */
data class Tab(
    @JvmField var tabId: String,
    @JvmField var url: String?,
    @JvmField var title: String?,
    @JvmField var position: Int,
    @JvmField var tabPreviewFile: String? = null
)
