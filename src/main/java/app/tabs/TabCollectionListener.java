package app.tabs;

/**
 * Callbacks that receive the affected Tab when one joins or leaves the collection.
 */
public interface TabCollectionListener {
    void onTabAdded(Tab tab);

    void onTabRemoved(Tab tab);
}
