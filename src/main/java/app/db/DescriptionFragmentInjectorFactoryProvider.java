package app.db;

/** The graph's name for TenthSubcomponentFactoryProvider. */
public class DescriptionFragmentInjectorFactoryProvider extends TenthSubcomponentFactoryProvider {
    public DescriptionFragmentInjectorFactoryProvider(AppComponent2 component) {
      super(component);
    }
}
