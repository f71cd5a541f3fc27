/*
 * Only forwards the component to its superclass, which implements get() for the main activity
 * factory.
 */
package app.db;

/** The graph's name for MainActivitySubcomponentFactoryProvider. */
public class MainActivityInjectorFactoryProvider extends MainActivitySubcomponentFactoryProvider {
  public MainActivityInjectorFactoryProvider(AppComponentImpl component) {
    super(component);
  }
}
