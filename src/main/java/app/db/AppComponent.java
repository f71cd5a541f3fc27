/*
 * One operation: filling a SearchApp's injected fields from the graph.
 */
package app.db;

import com.yahoo.onesearch.SearchApp;

/**
 * The app's dependency graph, as SearchApp sees it: it fills the application's injected fields.
 */
public interface AppComponent {
    void injectApplication(SearchApp app);
}
