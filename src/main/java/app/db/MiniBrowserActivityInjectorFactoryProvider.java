package app.db;

/** The graph's name for ThirdSubcomponentFactoryProvider. */
public class MiniBrowserActivityInjectorFactoryProvider extends ThirdSubcomponentFactoryProvider {
    public MiniBrowserActivityInjectorFactoryProvider(AppComponent2 component) {
      super(component);
    }
}
