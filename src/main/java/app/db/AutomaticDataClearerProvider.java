package app.db;

import app.tabs.TabCleaner;
import com.yahoo.onesearch.tabs.AutomaticDataClearer;
import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

/**
 * Provides an AutomaticDataClearer around the injected TabCleaner, creating a new one per call.
 */
public final class AutomaticDataClearerProvider implements Provider {
  public final DataModule module;

  public AutomaticDataClearerProvider(DataModule module, Provider<TabCleaner> provider) {
    this.module = module;
    this.clearDataActionProvider = provider;
  }

  @Override
  public Object get() {
    DataModule dataModule = this.module;
    // The TabCleaner provider runs before the module check, even when the module is null.
    TabCleaner clearDataAction = this.clearDataActionProvider.get();
    if(dataModule == null)
      throw null;

    // A null TabCleaner never reaches the constructor; the call throws.
    if(clearDataAction == null) {
      Intrinsics.f("clearDataAction");
      throw null;
    } else {
      AutomaticDataClearer clearer = new AutomaticDataClearer(clearDataAction);
      e.f.b.c.a.o.v.o(clearer, "Cannot return null from a non-@Nullable @Provides method");
      return clearer;
    }
  }

  public final Provider<TabCleaner> clearDataActionProvider;
}
