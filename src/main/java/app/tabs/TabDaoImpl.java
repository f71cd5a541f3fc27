/*
 * Stores tabs and the selected tab in Room, using one prepared adapter or statement per kind of
 * write and raw cursors for reads. Each write runs in its own transaction: beginTransaction, the
 * work, setTransactionSuccessful only if the work returns normally, then endTransaction in
 * finally, so a failure rolls the write back. Reads map the tabs columns into Tab objects by
 * column name. getAll and getSelectedTab hand their queries to LiveData wrappers that run them on
 * the database's query executor.
 */
package app.tabs;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class TabDaoImpl extends TabDao {
    /**
     * The database that every adapter and query here uses, and that TabsLiveData reads directly
     * for its tracker and queries.
     */
    public final RoomDatabase __appDatabase;
    public final SharedSQLiteStatement deleteAllTabs;
    public final EntityDeletionOrUpdateAdapter deleteTab;
    public final EntityInsertionAdapter insertionAdapterOfTab;
    public final EntityInsertionAdapter insertionAdapterOfTabSelection;
    public final EntityDeletionOrUpdateAdapter updateTab;

    public TabDaoImpl(RoomDatabase database) {
        this.__appDatabase = database;
        this.insertionAdapterOfTab = new EntityInsertionAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // Values are bound in the column order of createQuery, 1 through 5; each null
                // string becomes SQL NULL, and position is always bound as a long.
                Tab tab = (Tab) entity;
                String tabId = tab.tabId;
                if (tabId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tabId);
                }
                String url = tab.url;
                if (url == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, url);
                }
                String title = tab.title;
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }
                statement.bindLong(4, tab.position);
                String previewFile = tab.tabPreviewFile;
                if (previewFile == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, previewFile);
                }
            }

            @Override
            protected String createQuery() {
                // With OR REPLACE, a row that clashes with the new one on a unique or primary key
                // is deleted first, so the insert overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `tabs`(`tabId`,`url`,`title`,`position`,`tabPreviewFile`) VALUES (?,?,?,?,?)";
            }
        };
        this.insertionAdapterOfTabSelection = new EntityInsertionAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                TabSelection selection = (TabSelection) entity;
                // The selection id is bound as given, so inserting with an id that is already
                // present replaces that selection row.
                statement.bindLong(1, selection.id);
                String tabId = selection.tabId;
                if (tabId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tabId);
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `tab_selection`(`id`,`tabId`) VALUES (?,?)";
            }
        };
        this.deleteTab = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // Only the key is bound; with a null tabId the WHERE compares against NULL,
                // matches no row and deletes nothing.
                String tabId = ((Tab) entity).tabId;
                if (tabId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tabId);
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `tabs` WHERE `tabId` = ?";
            }
        };
        this.updateTab = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                Tab tab = (Tab) entity;
                String tabId = tab.tabId;
                if (tabId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tabId);
                }
                String url = tab.url;
                if (url == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, url);
                }
                String title = tab.title;
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }
                statement.bindLong(4, tab.position);
                String previewFile = tab.tabPreviewFile;
                if (previewFile == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, previewFile);
                }
                // tabId is bound twice, once as the new value and once as the WHERE key, so the
                // row updated is the one with the tab's current id. Example: a Tab with id t1 and
                // position 3 runs SET tabId = t1, position = 3 … WHERE tabId = t1. A tab whose id
                // has changed finds no old row.
                String keyTabId = tab.tabId;
                if (keyTabId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, keyTabId);
                }
            }

            @Override
            protected String createQuery() {
                // With OR ABORT, a constraint violation stops this statement with an error, which
                // leaves updateTab before setTransactionSuccessful, so the transaction is rolled
                // back.
                return "UPDATE OR ABORT `tabs` SET `tabId` = ?,`url` = ?,`title` = ?,`position` = ?,`tabPreviewFile` = ? WHERE `tabId` = ?";
            }
        };
        this.deleteAllTabs = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // Removes every row of tabs and leaves tab_selection untouched.
                return "delete from tabs";
            }
        };
    }

    @Override
    public void insertTab(Tab tab) {
        // setTransactionSuccessful() is reached only when the insert returns normally.
        // endTransaction() always runs and must come after setTransactionSuccessful().
        this.__appDatabase.beginTransaction();
        try {
            // Every step the superclass takes runs inside this one transaction, so the steps
            // commit together or not at all.
            super.insertTab(tab);
            this.__appDatabase.setTransactionSuccessful();
        } finally {
            this.__appDatabase.endTransaction();
        }
    }

    @Override
    public void insertTabs(Tab first, Tab second) {
        this.__appDatabase.beginTransaction();
        try {
            // The superclass's work with both tabs commits or rolls back as one unit.
            super.insertTabs(first, second);
            this.__appDatabase.setTransactionSuccessful();
        } finally {
            this.__appDatabase.endTransaction();
        }
    }

    @Override
    public void insertSelection(TabSelection selection) {
        this.__appDatabase.beginTransaction();
        try {
            this.insertionAdapterOfTabSelection.insert(selection);
            this.__appDatabase.setTransactionSuccessful();
        } finally {
            this.__appDatabase.endTransaction();
        }
    }

    @Override
    public Tab getTab(String tabId) {
        Tab tab;
        // The 1 is the number of bind arguments; the query object is borrowed from Room's pool and
        // given back by release in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tabs where tabId = ?", 1);
        if (tabId == null) {
            // A null id binds NULL, which equals nothing in SQL, so the method then returns null.
            query.bindNull(1);
        } else {
            query.bindString(1, tabId);
        }
        Cursor cursor = this.__appDatabase.query(query);
        try {
            // Columns are looked up by name, and the lookup throws if the result lacks one of
            // them.
            int tabIdIndex = cursor.getColumnIndexOrThrow("tabId");
            int urlIndex = cursor.getColumnIndexOrThrow("url");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int positionIndex = cursor.getColumnIndexOrThrow("position");
            int previewFileIndex = cursor.getColumnIndexOrThrow("tabPreviewFile");
            // Only the first row is read, and no row gives null.
            if (cursor.moveToFirst()) {
                tab = new Tab(cursor.getString(tabIdIndex), cursor.getString(urlIndex), cursor.getString(titleIndex),
                        cursor.getInt(positionIndex), cursor.getString(previewFileIndex));
            } else {
                tab = null;
            }
            return tab;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Tab> getAllTabs() {
        // Rows come back in ascending position, and an empty table gives an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tabs order by position", 0);
        Cursor cursor = this.__appDatabase.query(query);
        try {
            int tabIdIndex = cursor.getColumnIndexOrThrow("tabId");
            int urlIndex = cursor.getColumnIndexOrThrow("url");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int positionIndex = cursor.getColumnIndexOrThrow("position");
            int previewFileIndex = cursor.getColumnIndexOrThrow("tabPreviewFile");
            // The row count is used as the initial capacity, so the list never has to grow.
            ArrayList<Tab> tabs = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tabs.add(new Tab(cursor.getString(tabIdIndex), cursor.getString(urlIndex), cursor.getString(titleIndex),
                        cursor.getInt(positionIndex), cursor.getString(previewFileIndex)));
            }
            return tabs;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void updateTab(Tab tab) {
        this.__appDatabase.beginTransaction();
        try {
            // handle binds the tab through the update adapter and runs the statement.
            this.updateTab.handle(tab);
            this.__appDatabase.setTransactionSuccessful();
        } finally {
            this.__appDatabase.endTransaction();
        }
    }

    @Override
    public void addTab(Tab tab) {
        this.__appDatabase.beginTransaction();
        try {
            // Goes through the OR REPLACE insert, so an existing row with a clashing key is
            // overwritten.
            this.insertionAdapterOfTab.insert(tab);
            this.__appDatabase.setTransactionSuccessful();
        } finally {
            this.__appDatabase.endTransaction();
        }
    }

    @Override
    public void deleteTab(Tab tab) {
        this.__appDatabase.beginTransaction();
        try {
            this.deleteTab.handle(tab);
            this.__appDatabase.setTransactionSuccessful();
        } finally {
            this.__appDatabase.endTransaction();
        }
    }

    @Override
    public void removeTab(Tab tab, Tab nextTab) {
        this.__appDatabase.beginTransaction();
        try {
            // The superclass's work with both tabs commits or rolls back as one unit.
            super.removeTab(tab, nextTab);
            this.__appDatabase.setTransactionSuccessful();
        } finally {
            this.__appDatabase.endTransaction();
        }
    }

    @Override
    public void replaceTab(Tab oldTab, Tab newTab) {
        this.__appDatabase.beginTransaction();
        try {
            // The superclass's work with the old and new tab commits or rolls back as one unit.
            super.replaceTab(oldTab, newTab);
            this.__appDatabase.setTransactionSuccessful();
        } finally {
            this.__appDatabase.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released after endTransaction in
        // finally, so it goes back for reuse even when the delete fails.
        SupportSQLiteStatement statement = this.deleteAllTabs.acquire();
        this.__appDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__appDatabase.setTransactionSuccessful();
        } finally {
            this.__appDatabase.endTransaction();
            this.deleteAllTabs.release(statement);
        }
    }

    @Override
    public LiveData<List<Tab>> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tabs order by position", 0);
        // The query is not released here, because TabsLiveData keeps it and releases it in its
        // finalize.
        return new TabsLiveData(this, this.__appDatabase.getQueryExecutor(), query).getLiveData();
    }

    @Override
    public LiveData<Tab> getSelectedTab() {
        // The inner join yields a tab only when tab_selection has a row whose tabId matches a row
        // in tabs.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select tabs.* from tabs inner join tab_selection on tabs.tabId = tab_selection.tabId", 0);
        return new SelectedTabLiveQuery(this, this.__appDatabase.getQueryExecutor(), query).getLiveData();
    }

    @Override
    public Integer maxPosition() {
        // max over an empty table is NULL, so with no tabs this returns null, not zero.
        return (Integer) queryFirst(RoomSQLiteQuery.acquire("select max(position) from tabs", 0), true);
    }

    @Override
    public String getSelectedTabId() {
        // Reads the tabId of the first selection row, or null when the selection table is empty or
        // holds NULL.
        return (String) queryFirst(RoomSQLiteQuery.acquire("select tabId from tab_selection", 0), false);
    }

    // The first column of the first row, or null when there is no row or the value is NULL.
    private Object queryFirst(RoomSQLiteQuery query, boolean isInt) {
        Cursor cursor = this.__appDatabase.query(query);
        try {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            // The (Object) cast lets the int box to Integer; isInt chooses getInt for maxPosition
            // and getString for getSelectedTabId.
            return isInt ? (Object) cursor.getInt(0) : cursor.getString(0);
        } finally {
            // The query is released here, so each caller passes one it has just acquired and must
            // not use it again.
            cursor.close();
            query.release();
        }
    }
}
