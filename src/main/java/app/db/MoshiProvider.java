/*
 * Builds a Moshi instance whose one custom adapter factory is made from the @ToJson and @FromJson
 * methods found by reflection on HttpsFalsePositiveDomainAdapter. get() checks the module, then
 * walks the adapter's class hierarchy. It sorts each annotated method into a to-JSON or from-JSON
 * binding list, rejecting bad signatures and duplicate keys. Both lists are then wrapped in one
 * AdapterMethodsFactory added to a fresh builder, so each call repeats the scan and returns a new
 * Moshi.
 */
package app.db;

import com.squareup.moshi.AdapterMethodsFactory;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;
import com.yahoo.onesearch.injection.HttpsFalsePositiveDomainAdapter;
import kotlin.jvm.internal.Intrinsics;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Set;

import javax.inject.Provider;

public final class MoshiProvider implements Provider {
  /**
   * Read only by the null check in get(); no member of it is used here.
   */
  public final FilterModule module;

  public MoshiProvider(FilterModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    // A null module makes throw null raise a NullPointerException before any reflection runs.
    if(this.module == null) {
      throw null;
    }
    // This one adapter instance is handed to every binding below, so all annotated methods run on
    // the same object.
    HttpsFalsePositiveDomainAdapter adapter = new HttpsFalsePositiveDomainAdapter();
    Moshi.Builder builder = new Moshi.Builder();

    ArrayList<AdapterMethodsFactory.AdapterMethod> toJsonBindings = new ArrayList<>();
    ArrayList<AdapterMethodsFactory.AdapterMethod> fromJsonBindings = new ArrayList<>();

    // Scan the adapter class hierarchy for @ToJson and @FromJson methods.
    for(Class c = HttpsFalsePositiveDomainAdapter.class; c != Object.class; c = c.getSuperclass()) {
      // getDeclaredMethods includes private methods but not inherited ones, which is why the outer
      // loop climbs superclasses up to, but not including, Object.
      Method[] methods = c.getDeclaredMethods();
      int count = methods.length;

      for(int i = 0; i < count; ++i) {
        Method method = methods[i];
        AdapterMethodsFactory.AdapterMethod toJsonBinding;
        AdapterMethodsFactory.AdapterMethod fromJsonBinding;
        if(method.isAnnotationPresent(ToJson.class)) {
          // Needed because declared methods may be private or package-private.
          method.setAccessible(true);
          Type returnType = method.getGenericReturnType();
          Type[] parameterTypes = method.getGenericParameterTypes();
          Annotation[][] parameterAnnotations = method.getParameterAnnotations();
          // Writer form needs at least two parameters, JsonWriter first, a void return, and only
          // JsonAdapter parameters from index 2 on; void toJson(JsonWriter w, Foo v) passes, and
          // Foo becomes the key.
          if(parameterTypes.length < 2 || parameterTypes[0] != JsonWriter.class || returnType != Void.TYPE || !AdapterMethodsFactory.parametersAreJsonAdapters(2, parameterTypes)) {
            // Anything else must take exactly one parameter and return a value: String toJson(Foo
            // v) passes, while void toJson(Foo v) throws.
            if(parameterTypes.length != 1 || returnType == Void.TYPE) {
              throw new IllegalArgumentException("Unexpected signature for " + method + ".\n@ToJson method signatures may have one of the following structures:\n    <any access modifier> void toJson(JsonWriter writer, T value) throws <any>;\n    <any access modifier> void toJson(JsonWriter writer, JsonAdapter<any> delegate, <any more delegates>) throws <any>;\n    <any access modifier> void toJson(JsonWriter writer, T value JsonAdapter<any> delegate, <any more delegates>) throws <any>;\n    <any access modifier> R toJson(T value) throws <any>;\n");
            }

            Set returnAnnotations = e.h.a.g0_2.b(method);
            Set valueAnnotations = e.h.a.g0_2.c(parameterAnnotations[0]);
            boolean nullable = e.h.a.g0_2.a(parameterAnnotations[0]);
            toJsonBinding = new e.h.a.c(parameterTypes[0], valueAnnotations, adapter, method, parameterTypes.length, 1, nullable, returnType, returnAnnotations);
          } else {
            Set valueAnnotations = e.h.a.g0_2.c(parameterAnnotations[1]);
            toJsonBinding = new e.h.a.b(parameterTypes[1], valueAnnotations, adapter, method, parameterTypes.length, 2, true);
          }

          // Bindings are keyed by value type plus qualifier annotations, so a second @ToJson
          // method for the same key throws, naming both methods.
          AdapterMethodsFactory.AdapterMethod conflicting = AdapterMethodsFactory.get(toJsonBindings, toJsonBinding.type, toJsonBinding.annotations);
          if(conflicting != null) {
            throw new IllegalArgumentException((new StringBuilder()).append("Conflicting @ToJson methods:\n    ").append(conflicting.method).append("\n").append("    ").append(toJsonBinding.method).toString());
          }

          toJsonBindings.add(toJsonBinding);
        }

        if(method.isAnnotationPresent(FromJson.class)) {
          method.setAccessible(true);
          Type returnType = method.getGenericReturnType();
          Set returnAnnotations = e.h.a.g0_2.b(method);
          Type[] parameterTypes = method.getGenericParameterTypes();
          Annotation[][] parameterAnnotations = method.getParameterAnnotations();
          // Reader form needs JsonReader first, a non-void return and only JsonAdapter parameters
          // after it; otherwise exactly one parameter and a non-void return, as in Foo
          // fromJson(String s).
          if(parameterTypes.length < 1 || parameterTypes[0] != JsonReader.class || returnType == Void.TYPE || !AdapterMethodsFactory.parametersAreJsonAdapters(1, parameterTypes)) {
            if(parameterTypes.length != 1 || returnType == Void.TYPE) {
              throw new IllegalArgumentException("Unexpected signature for " + method + ".\n@FromJson method signatures may have one of the following structures:\n    <any access modifier> R fromJson(JsonReader jsonReader) throws <any>;\n    <any access modifier> R fromJson(JsonReader jsonReader, JsonAdapter<any> delegate, <any more delegates>) throws <any>;\n    <any access modifier> R fromJson(T value) throws <any>;\n");
            }

            Set valueAnnotations = e.h.a.g0_2.c(parameterAnnotations[0]);
            boolean nullable = e.h.a.g0_2.a(parameterAnnotations[0]);
            fromJsonBinding = new e.h.a.e_2(returnType, returnAnnotations, adapter, method, parameterTypes.length, 1, nullable, parameterTypes, valueAnnotations);
          } else {
            fromJsonBinding = new e.h.a.d(returnType, returnAnnotations, adapter, method, parameterTypes.length, 1, true);
          }

          // Here the key is the return type with its annotations, since that is what the method
          // produces.
          AdapterMethodsFactory.AdapterMethod conflicting = AdapterMethodsFactory.get(fromJsonBindings, fromJsonBinding.type, fromJsonBinding.annotations);
          if(conflicting != null) {
            throw new IllegalArgumentException((new StringBuilder()).append("Conflicting @FromJson methods:\n    ").append(conflicting.method).append("\n").append("    ").append(fromJsonBinding.method).toString());
          }

          fromJsonBindings.add(fromJsonBinding);
        }
      }
    }

    // Checked only after the whole hierarchy is scanned, so an adapter class with no annotated
    // method is rejected instead of yielding an empty factory.
    if(toJsonBindings.isEmpty() && fromJsonBindings.isEmpty()) {
      throw new IllegalArgumentException((new StringBuilder()).append("Expected at least one @ToJson or @FromJson method on ").append(HttpsFalsePositiveDomainAdapter.class.getName()).toString());
    } else {
      AdapterMethodsFactory adapterBindings = new AdapterMethodsFactory(toJsonBindings, fromJsonBindings);
      // The factory goes straight into the builder's factory list, which new Moshi(builder) then
      // reads.
      builder.factories.add(adapterBindings);
      Moshi moshi = new Moshi(builder);
      Intrinsics.checkNotNullExpressionValue(moshi, "Moshi.Builder().add(Http…eDomainAdapter()).build()");
      e.f.b.c.a.o.v.o(moshi, "Cannot return null from a non-@Nullable @Provides method");
      return moshi;
    }
  }
}
