package app.db;

/** The graph's name for PrivacyModuleFactory. */
public class SearchAssistFragmentInjectorFactoryProvider extends PrivacyModuleFactory {
  public SearchAssistFragmentInjectorFactoryProvider(AppComponent2 component) {
    super(component);
  }
}
