/*
 * Wires the tab storage cleaner. get() takes a context, the tab repository and the WebView session
 * storage from three providers. It requires the CleanerModule and all three values to be non-null,
 * then constructs a TabStorageCleaner from them.
 */
package app.db;

import android.content.Context;
import app.tabs.TabRepository;
import app.tabs.TabStorageCleaner;
import app.tabs.WebViewSessionStorage;
import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

/**
 * Provides a TabStorageCleaner built from the context, tab repository and session storage,
 * creating a new one per call.
 */
public final class TabCleanerProvider implements Provider {

  /**
   * Carries no data; only its presence is checked.
   */
  public final CleanerModule module;

  /**
   * Stores the providers without calling them; nothing is fetched until get().
   */
  public TabCleanerProvider(CleanerModule module,
                                   Provider<Context> contextProvider, Provider<TabRepository> tabRepositoryProvider, Provider<WebViewSessionStorage> webViewSessionStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.tabRepositoryProvider = tabRepositoryProvider;
    this.webViewSessionStorageProvider = webViewSessionStorageProvider;
  }

  @Override
  public Object get() {
    CleanerModule cleanerModule = this.module;
    // All three dependency providers run before any null check, so each is invoked even when the
    // module is null.
    Context context = this.contextProvider.get();
    TabRepository tabRepository = this.tabRepositoryProvider.get();
    WebViewSessionStorage webViewSessionStorage = this.webViewSessionStorageProvider.get();
    if(cleanerModule == null)
      throw null;
    // The checks run in the order context, repository, storage. Only the first null one is named,
    // and no cleaner is built.
    if(context == null) {
      Intrinsics.checkNotNullParameter(null, "context");
      throw null;
    } else if(tabRepository == null) {
      Intrinsics.checkNotNullParameter(null, "tabRepository");
      throw null;
    } else if(webViewSessionStorage == null) {
      Intrinsics.checkNotNullParameter(null, "webViewSessionStorage");
      throw null;
    } else {
      // The constructor takes the storage before the repository, the reverse of the fetch and
      // check order. Keep the arguments in this order when editing, or the types will not line up.
      TabStorageCleaner cleaner = new TabStorageCleaner(context, webViewSessionStorage, tabRepository);
      dagger.internal.Preconditions.checkNotNull(cleaner, "Cannot return null from a non-@Nullable @Provides method");
      return cleaner;
    }
  }

  /**
   * These sources are each called once per get(), context first; they are set only by the
   * constructor.
   */
  public final Provider<Context> contextProvider;
  public final Provider<TabRepository> tabRepositoryProvider;
  public final Provider<WebViewSessionStorage> webViewSessionStorageProvider;
}
