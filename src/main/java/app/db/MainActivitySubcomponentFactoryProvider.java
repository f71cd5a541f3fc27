/*
 * Supplies main activity injector factories as inner objects of the held AppComponentImpl, passing
 * null; a null component throws NullPointerException.
 */
package app.db;

public class MainActivitySubcomponentFactoryProvider implements javax.inject.Provider<Object> {
  public final AppComponentImpl component;

  @Override
  public Object get() {
    // Each call returns a new subcomponent factory bound to this component.
    return component.new MainActivityInjectorFactory(null);
  }

  public MainActivitySubcomponentFactoryProvider(AppComponentImpl component) {
    this.component = component;
  }
}
