package app.db;

/** The graph's name for SixthSubcomponentFactoryProvider. */
public class BookmarksActivityInjectorFactoryProvider extends SixthSubcomponentFactoryProvider {
    public BookmarksActivityInjectorFactoryProvider(AppComponent2 component) {
      super(component);
    }
}
