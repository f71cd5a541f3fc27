/*
 * Adds no behaviour; it only hands the component to the superclass, whose get() builds each mini
 * browser activity factory.
 */
package app.db;

/** The graph's name for MiniBrowserActivitySubcomponentFactoryProvider. */
public class MiniBrowserActivityInjectorFactoryProvider extends MiniBrowserActivitySubcomponentFactoryProvider {
    public MiniBrowserActivityInjectorFactoryProvider(AppComponentImpl component) {
      super(component);
    }
}
