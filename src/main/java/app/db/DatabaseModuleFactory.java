package app.db;

public class DatabaseModuleFactory implements d0.a.a<Object> {
  public final AppComponent component;

  @Override
  public Object get() {
    // Each call returns a new subcomponent factory bound to this component.
    return component.new DatabaseSubcomponentFactory(null);
  }

  public DatabaseModuleFactory(AppComponent component) {
    this.component = component;
  }
}
