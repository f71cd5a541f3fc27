/*
 * Wires the automatic data clearer into the graph. get() asks the TabCleaner provider for a
 * cleaner and requires both the CleanerModule and that cleaner to be non-null. It then wraps the
 * cleaner in a new AutomaticDataClearer.
 */
package app.db;

import app.tabs.TabCleaner;
import com.yahoo.onesearch.tabs.AutomaticDataClearer;
import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

/**
 * Provides an AutomaticDataClearer around the injected TabCleaner, creating a new one per call.
 */
public final class DataClearerProvider implements Provider {
  /**
   * Carries no data; get() only checks that it is non-null.
   */
  public final CleanerModule module;

  public DataClearerProvider(CleanerModule module, Provider<TabCleaner> clearDataActionProvider) {
    this.module = module;
    this.clearDataActionProvider = clearDataActionProvider;
  }

  @Override
  public Object get() {
    CleanerModule cleanerModule = this.module;
    // The TabCleaner provider runs before the module check, even when the module is null.
    TabCleaner clearDataAction = this.clearDataActionProvider.get();
    if(cleanerModule == null)
      throw null;

    // A null TabCleaner never reaches the constructor; the call throws.
    if(clearDataAction == null) {
      Intrinsics.checkNotNullParameter(null, "clearDataAction");
      throw null;
    } else {
      AutomaticDataClearer clearer = new AutomaticDataClearer(clearDataAction);
      dagger.internal.Preconditions.checkNotNull(clearer, "Cannot return null from a non-@Nullable @Provides method");
      return clearer;
    }
  }

  /**
   * Source of the TabCleaner that each get() wraps; it is called exactly once per get() call.
   */
  public final Provider<TabCleaner> clearDataActionProvider;
}
