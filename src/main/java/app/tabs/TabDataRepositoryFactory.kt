/*
 * Calls all three providers on every get, so no repository is cached here.
 */
package app.tabs

import android.content.Context
import javax.inject.Provider

/**
 * Builds a TabDataRepository on each get().
 */
class TabDataRepositoryFactory(
    private val tabDao: Provider<TabDao>,
    private val previewPersister: Provider<WebViewPreviewPersister>,
    private val context: Provider<Context>
) : Provider<TabDataRepository> {
    override fun get() = TabDataRepository(tabDao.get(), previewPersister.get(), context.get())
}
