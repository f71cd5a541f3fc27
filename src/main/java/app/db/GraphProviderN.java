package app.db;

/** The graph's name for DatabaseModuleFactory. */
public class GraphProviderN extends DatabaseModuleFactory {
  public GraphProviderN(AppComponent2 component) {
    super(component);
  }
}
