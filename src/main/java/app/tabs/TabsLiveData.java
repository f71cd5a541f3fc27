/*
 * Holds the ordered tab list as LiveData and computes it on the given executor from a query it
 * keeps for its whole life. The first compute registers a TabsInvalidationObserver with the
 * database's tracker. Each later change to the tabs table then triggers another compute with the
 * same query.
 */
package app.tabs;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TabsLiveData extends ComputableLiveData<List<Tab>> {
    public InvalidationTracker.Observer invalidationObserver;
    /**
     * Only __appDatabase is read from the DAO, both for the tracker and to run the query.
     */
    public final TabDaoImpl dao;
    public final RoomSQLiteQuery statement;

    @Override
    protected List<Tab> compute() {
        // Observe the tabs table from the first computation on
        if (this.invalidationObserver == null) {
            // The tracker holds the observer only weakly, so this field is what keeps it alive for
            // as long as this LiveData exists.
            this.invalidationObserver = new TabsInvalidationObserver(this, "tabs");
            InvalidationTracker tracker = this.dao.__appDatabase.getInvalidationTracker();
            if (tracker != null) {
                tracker.addWeakObserver(this.invalidationObserver);
            } else {
                throw null;
            }
        }
        Cursor cursor = this.dao.__appDatabase.query(this.statement);
        try {
            int tabIdIndex = cursor.getColumnIndexOrThrow("tabId");
            int urlIndex = cursor.getColumnIndexOrThrow("url");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int positionIndex = cursor.getColumnIndexOrThrow("position");
            int previewFileIndex = cursor.getColumnIndexOrThrow("tabPreviewFile");
            ArrayList<Tab> tabs = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tabs.add(new Tab(cursor.getString(tabIdIndex), cursor.getString(urlIndex), cursor.getString(titleIndex),
                        cursor.getInt(positionIndex), cursor.getString(previewFileIndex)));
            }
            return tabs;
        } finally {
            // Only the cursor is closed here, because the query is reused on every recompute and
            // is released in finalize.
            cursor.close();
        }
    }

    public TabsLiveData(TabDaoImpl dao, Executor executor, RoomSQLiteQuery query) {
        super(executor);
        this.dao = dao;
        this.statement = query;
    }

    @Override
    public void finalize() {
        this.statement.release();
    }
}
