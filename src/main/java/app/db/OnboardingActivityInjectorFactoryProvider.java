/*
 * Adds no behaviour; it only forwards the component to the superclass, which builds each
 * onboarding activity factory.
 */
package app.db;

/** The graph's name for OnboardingActivitySubcomponentFactoryProvider. */
public class OnboardingActivityInjectorFactoryProvider extends OnboardingActivitySubcomponentFactoryProvider {
    public OnboardingActivityInjectorFactoryProvider(AppComponentImpl component) {
      super(component);
    }
}
