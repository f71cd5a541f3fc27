/*
 * Adds no behaviour; it only forwards the component to the superclass, which builds each search
 * assist fragment factory.
 */
package app.db;

/** The graph's name for SearchAssistFragmentSubcomponentFactoryProvider. */
public class SearchAssistFragmentInjectorFactoryProvider extends SearchAssistFragmentSubcomponentFactoryProvider {
  public SearchAssistFragmentInjectorFactoryProvider(AppComponentImpl component) {
    super(component);
  }
}
