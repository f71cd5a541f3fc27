package app.tabs

import android.content.Context
import javax.inject.Provider

/**
 * Builds a TabDataRepository on each get().
 */
class TabDataRepositoryFactory(
    private val fileRecordDao: Provider<FileRecordDao>,
    private val previewPersister: Provider<WebViewPreviewPersister>,
    private val context: Provider<Context>
) : Provider<TabDataRepository> {
    override fun get() = TabDataRepository(fileRecordDao.get(), previewPersister.get(), context.get())
}
