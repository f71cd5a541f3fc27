package app.db;

public class DatabaseModuleFactory implements javax.inject.Provider<Object> {
  public final AppComponent2 component;

  @Override
  public Object get() {
    // Each call returns a new subcomponent factory bound to this component.
    return component.new MainActivityInjectorFactory(null);
  }

  public DatabaseModuleFactory(AppComponent2 component) {
    this.component = component;
  }
}
