/*
 * Supplies JSON handling through Moshi. get() needs only a non-null HttpsModule and returns an
 * instance that knows the false positive domain adapter in addition to Moshi's built-in adapters.
 */
package app.db;

import com.squareup.moshi.Moshi;
import com.yahoo.onesearch.injection.HttpsFalsePositiveDomainAdapter;
import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

/**
 * Builds a Moshi instance with the annotated methods of HttpsFalsePositiveDomainAdapter registered
 * as an adapter factory. Each call returns a new instance.
 */
public final class SerializerProvider implements Provider {
  public final HttpsModule module;

  public SerializerProvider(HttpsModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    // A missing module fails with NullPointerException before any reflection runs.
    if(this.module == null) {
      throw null;
    }
    // Moshi.Builder.add scans the adapter's @ToJson/@FromJson methods and rejects an adapter with
    // none, so a bad adapter fails at startup instead of registering an empty factory.
    Moshi moshi = new Moshi.Builder().add(new HttpsFalsePositiveDomainAdapter()).build();
    // Kotlin-style check that build() gave a value. Its message only quotes the expression, and it
    // runs before Dagger's own non-null check.
    Intrinsics.checkNotNullExpressionValue(moshi, "Moshi.Builder().add(Http…eDomainAdapter()).build()");
    dagger.internal.Preconditions.checkNotNull(moshi, "Cannot return null from a non-@Nullable @Provides method");
    return moshi;
  }
}
