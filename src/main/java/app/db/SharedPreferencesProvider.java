/*
 * Opens the app's shared preferences. get() fetches the context and requires the AppModule and the
 * context to be non-null. It then returns the named preferences file in private mode, so the file
 * is not open to other apps.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesProvider implements javax.inject.Provider {
  public final AppModule module;
  public final javax.inject.Provider<Context> contextProvider;

  @Override
  public Object get() {
    AppModule appModule = module;
    // Fetched before the module check, so the context provider runs on every get() call, even when
    // the module is null.
    Context context = contextProvider.get();
    if (appModule == null) {
      throw null;
    }
    if (context == null) {
      Intrinsics.checkNotNullParameter(context, "context");
      throw null;
    }
    // Changing this file name points the app at a different, empty preferences file, so values
    // stored earlier are no longer read.
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("privacy_app_shared_prefs", Context.MODE_PRIVATE);
    // Throws with this message if the context returns no preferences object.
    dagger.internal.Preconditions.checkNotNull(sharedPreferences, "Cannot return null from a non-@Nullable @Provides method");
    return sharedPreferences;
  }

  public SharedPreferencesProvider(AppModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }
}
