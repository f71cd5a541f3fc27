/*
 * Adds no behaviour; it only forwards the component to the superclass, whose get() builds each tab
 * switcher activity factory.
 */
package app.db;

/** The graph's name for TabSwitcherActivitySubcomponentFactoryProvider. */
public class TabSwitcherActivityInjectorFactoryProvider extends TabSwitcherActivitySubcomponentFactoryProvider {
    public TabSwitcherActivityInjectorFactoryProvider(AppComponentImpl component) {
      super(component);
    }
}
