package app.db;

/** The graph's name for SearchAssistFragmentSubcomponentFactoryProvider. */
public class SearchAssistFragmentInjectorFactoryProvider extends SearchAssistFragmentSubcomponentFactoryProvider {
  public SearchAssistFragmentInjectorFactoryProvider(AppComponent2 component) {
    super(component);
  }
}
