/*
 * Adds only a name: get, and so every factory it hands out, comes unchanged from the parent class.
 */
package app.db;

/** The graph's name for BookmarksActivitySubcomponentFactoryProvider. */
public class BookmarksActivityInjectorFactoryProvider extends BookmarksActivitySubcomponentFactoryProvider {
    public BookmarksActivityInjectorFactoryProvider(AppComponentImpl component) {
      super(component);
    }
}
