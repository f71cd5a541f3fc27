package app.db;

/** The graph's name for OnboardingActivitySubcomponentFactoryProvider. */
public class OnboardingActivityInjectorFactoryProvider extends OnboardingActivitySubcomponentFactoryProvider {
    public OnboardingActivityInjectorFactoryProvider(AppComponent2 component) {
      super(component);
    }
}
