/*
 * LiveData holding the currently selected tab, recomputed on the executor given to
 * ComputableLiveData. Its observer is attached on the first compute, and each later table change
 * reruns the prepared query.
 */
package app.tabs;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Executor;

/**
 * Live selected tab: the tabs row named by tab_selection, or null when none is selected. Like
 * TabsLiveData, it recomputes when either table changes.
 */
public class SelectedTabLiveQuery extends ComputableLiveData<Tab> {
    public SelectedTabInvalidationObserver invalidationObserver;
    public final TabDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public SelectedTabLiveQuery(TabDaoImpl dao, Executor executor, RoomSQLiteQuery query) {
        super(executor);
        this.dao = dao;
        this.statement = query;
    }

    @Override
    protected Tab compute() {
        // Registers only once. The tracker keeps just a weak reference, so this field is what
        // keeps the observer alive for as long as this LiveData lives.
        if (this.invalidationObserver == null) {
            this.invalidationObserver = new SelectedTabInvalidationObserver(this, "tabs", "tab_selection");
            this.dao.__appDatabase.getInvalidationTracker().addWeakObserver(this.invalidationObserver);
        }
        Cursor cursor = this.dao.__appDatabase.query(this.statement);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Only the first row is read, and getColumnIndexOrThrow throws
            // IllegalArgumentException if the query lacks a named column.
            return new Tab(cursor.getString(cursor.getColumnIndexOrThrow("tabId")), cursor.getString(cursor.getColumnIndexOrThrow("url")),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")), cursor.getInt(cursor.getColumnIndexOrThrow("position")),
                    cursor.getString(cursor.getColumnIndexOrThrow("tabPreviewFile")));
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Returns the prepared statement to Room when this object is collected.
        this.statement.release();
    }
}
