/*
 * Supplies search assist fragment injector factories as inner objects of the held
 * AppComponentImpl, passing null as the argument; a null component throws NullPointerException.
 */
package app.db;

public class SearchAssistFragmentSubcomponentFactoryProvider implements javax.inject.Provider<Object> {
  public final AppComponentImpl component;

  @Override
  public Object get() {
    // Each call returns a new subcomponent factory bound to this component.
    return component.new SearchAssistFragmentInjectorFactory(null);
  }

  public SearchAssistFragmentSubcomponentFactoryProvider(AppComponentImpl component) {
    this.component = component;
  }
}
