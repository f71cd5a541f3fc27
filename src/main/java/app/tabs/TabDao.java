/*
 * A Room DAO for the tab tables: abstract queries and single-row writes, plus composite steps
 * built from them.
 */
package app.tabs;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The tabs and tab_selection tables. TabDaoImpl runs the SQL; the methods with a body here run
 * inside its transactions.
 */
public abstract class TabDao {

    public abstract LiveData<List<Tab>> getAll();

    public abstract LiveData<Tab> getSelectedTab();

    public abstract Tab getTab(String tabId);

    public abstract List<Tab> getAllTabs();

    public abstract Integer maxPosition();

    public abstract String getSelectedTabId();

    public abstract void addTab(Tab tab);

    public abstract void updateTab(Tab tab);

    public abstract void deleteTab(Tab tab);

    public abstract void deleteAll();

    public abstract void insertSelection(TabSelection selection);

    public void insertTab(Tab tab) {
        addTab(tab);
    }

    public void insertTabs(Tab first, Tab second) {
        addTab(first);
        addTab(second);
    }

    /**
     * Deletes before adding, so the old row is gone by the time the new one is inserted.
     */
    public void replaceTab(Tab oldTab, Tab newTab) {
        deleteTab(oldTab);
        addTab(newTab);
    }

    /**
     * Deleting the selected tab empties the selection row (ON DELETE SET NULL); the next tab then
     * takes the selection.
     */
    public void removeTab(Tab tab, Tab nextTab) {
        deleteTab(tab);
        // Checked after the delete. Deleting an unselected tab keeps the current selection, and
        // removing the selected tab with a null nextTab leaves the selection empty.
        if (nextTab != null && getSelectedTabId() == null) {
            // Id 1 targets the single selection row.
            insertSelection(new TabSelection(nextTab.tabId, 1));
        }
    }
}
