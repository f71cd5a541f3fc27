package app.db;

import javax.inject.Provider;

public class BookmarksActivitySubcomponentFactoryProvider implements Provider<Object> {
    public final AppComponent2 component;

    public BookmarksActivitySubcomponentFactoryProvider(AppComponent2 component) {
      this.component = component;
    }

  @Override
  public Object get() {
    // Each call returns a new factory bound to this component instance.
    return this.component.new BookmarksActivityInjectorFactory(null);
  }
}
