package app.db;

/** The graph's name for NinthSubcomponentFactoryProvider. */
public class TabSwitcherActivityInjectorFactoryProvider extends NinthSubcomponentFactoryProvider {
    public TabSwitcherActivityInjectorFactoryProvider(AppComponent2 component) {
      super(component);
    }
}
