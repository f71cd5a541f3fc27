/*
 * Supplies home fragment injector factories. get() builds each one as an inner object of the held
 * AppComponentImpl with a null argument; a null component throws NullPointerException.
 */
package app.db;

import javax.inject.Provider;

public class HomeFragmentInjectorFactoryProvider implements Provider<Object> {
    public final AppComponentImpl component;

    public HomeFragmentInjectorFactoryProvider(AppComponentImpl component) {
      this.component = component;
    }

  @Override
  public Object get() {
    // Each call returns a new, separate factory bound to this component instance.
    return this.component.new HomeFragmentInjectorFactory(null);
  }
}
