/*
 * Supplies mini browser activity injector factories. get() creates each one as an inner object of
 * the held AppComponentImpl, passing null; a null component makes get() throw
 * NullPointerException.
 */
package app.db;

import javax.inject.Provider;

public class MiniBrowserActivitySubcomponentFactoryProvider implements Provider<Object> {
    public final AppComponentImpl component;

    public MiniBrowserActivitySubcomponentFactoryProvider(AppComponentImpl component) {
      this.component = component;
    }

  @Override
  public Object get() {
    // Each call returns a new factory bound to this component instance.
    return this.component.new MiniBrowserActivityInjectorFactory(null);
  }
}
