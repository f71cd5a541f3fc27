package app.db;

/** The graph's name for DescriptionFragmentSubcomponentFactoryProvider. */
public class DescriptionFragmentInjectorFactoryProvider extends DescriptionFragmentSubcomponentFactoryProvider {
    public DescriptionFragmentInjectorFactoryProvider(AppComponent2 component) {
      super(component);
    }
}
