package app.tabs;

/**
 * Callbacks that receive the affected Tab the user selects or closes.
 */
public interface TabCollectionListener {
    void onTabSelected(Tab tab);

    void onTabDeleted(Tab tab);
}
