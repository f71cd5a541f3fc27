package app.db;

public class PrivacyModuleFactory implements d0.a.a<Object> {
  public final AppComponent component;

  @Override
  public Object get() {
    // Each call returns a new subcomponent factory bound to this component.
    return component.new PrivacySubcomponentFactory(null);
  }

  public PrivacyModuleFactory(AppComponent component) {
    this.component = component;
  }
}
