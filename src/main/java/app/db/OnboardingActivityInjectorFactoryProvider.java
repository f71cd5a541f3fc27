package app.db;

/** The graph's name for SecondSubcomponentFactoryProvider. */
public class OnboardingActivityInjectorFactoryProvider extends SecondSubcomponentFactoryProvider {
    public OnboardingActivityInjectorFactoryProvider(AppComponent2 component) {
      super(component);
    }
}
