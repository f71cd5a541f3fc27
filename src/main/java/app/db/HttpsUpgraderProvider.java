/*
 * Assembles the HTTPS upgrader from four dependencies: a bloom filter factory, the false positive
 * domain DAO, the user allow domain DAO and shared preferences. get() pulls each one from its
 * provider and requires the HttpsModule and all four values to be non-null. It then builds a new
 * HttpsUpgraderImpl; the provider keeps no state beyond its injected sources.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;

import app.https.bloom.BloomFilterFactory;
import e.a.a.https.HttpsUpgraderImpl;
import app.https.storage.FalsePositiveDomainDao;
import app.https.storage.UserAllowDomainDao;

public final class HttpsUpgraderProvider implements javax.inject.Provider {
  /**
   * Carries no data; it is only checked for null.
   */
  public final HttpsModule module;
  public final javax.inject.Provider<BloomFilterFactory> bloomFilterFactoryProvider;
  /**
   * The two DAO sources are called once per get(), false positive first and then user allow.
   */
  public final javax.inject.Provider<FalsePositiveDomainDao> falsePositiveDaoProvider;
  public final javax.inject.Provider<UserAllowDomainDao> userAllowDaoProvider;
  /**
   * The preferences are passed straight to the upgrader; this provider neither reads nor writes
   * them.
   */
  public final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Builds a new HttpsUpgraderImpl on each call from the bloom filter factory, both domain DAOs
   * and the shared preferences.
   */
  @Override
  public Object get() {
    HttpsModule httpsModule = module;
    // Every provider is called before the null checks, so each one runs even if module is null.
    BloomFilterFactory httpsBloomFilterFactory = bloomFilterFactoryProvider.get();
    FalsePositiveDomainDao httpsBloomFalsePositivesDao = falsePositiveDaoProvider.get();
    UserAllowDomainDao httpsUserAllowListDao = userAllowDaoProvider.get();
    SharedPreferences sharedPreferences = sharedPreferencesProvider.get();
    if (httpsModule == null) {
      throw null;
    }
    // Checks run in constructor argument order. When several values are null, only the first one,
    // starting with the bloom filter factory, is named in the thrown exception.
    if (httpsBloomFilterFactory == null) {
      Intrinsics.checkNotNullParameter(httpsBloomFilterFactory, "httpsBloomFilterFactory");
      throw null;
    }
    if (httpsBloomFalsePositivesDao == null) {
      Intrinsics.checkNotNullParameter(httpsBloomFalsePositivesDao, "httpsBloomFalsePositivesDao");
      throw null;
    }
    if (httpsUserAllowListDao == null) {
      Intrinsics.checkNotNullParameter(httpsUserAllowListDao, "httpsUserAllowListDao");
      throw null;
    }
    if (sharedPreferences == null) {
      Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
      throw null;
    }
    // The bloom filter factory itself is passed, not a built filter, so no filter data is read
    // while this object is wired.
    HttpsUpgraderImpl httpsUpgrader = new HttpsUpgraderImpl(httpsBloomFilterFactory, httpsBloomFalsePositivesDao,
        httpsUserAllowListDao, sharedPreferences);
    dagger.internal.Preconditions.checkNotNull(httpsUpgrader, "Cannot return null from a non-@Nullable @Provides method");
    return httpsUpgrader;
  }

  /**
   * Stores the sources without calling them; nothing is fetched until get().
   */
  public HttpsUpgraderProvider(HttpsModule module, javax.inject.Provider<BloomFilterFactory> bloomFilterFactoryProvider,
      javax.inject.Provider<FalsePositiveDomainDao> falsePositiveDaoProvider, javax.inject.Provider<UserAllowDomainDao> userAllowDaoProvider,
      javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.bloomFilterFactoryProvider = bloomFilterFactoryProvider;
    this.falsePositiveDaoProvider = falsePositiveDaoProvider;
    this.userAllowDaoProvider = userAllowDaoProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }
}
