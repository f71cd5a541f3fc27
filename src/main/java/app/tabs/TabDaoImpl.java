package app.tabs;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Access to the tabs and tab_selection tables. Each write runs in its own transaction; each read
 * closes its cursor and then releases its query.
 */
public final class TabDaoImpl extends FileRecordDao {
    public final a0.t.h __appDatabase;
    public final a0.t.l deleteSelection;
    public final a0.t.b deleteTab;
    public final a0.t.c insertionAdapterOfTab;
    public final a0.t.c insertionAdapterOfTabDeletion;
    public final a0.t.b updateTab;

    public TabDaoImpl(a0.t.h database) {
        this.__appDatabase = database;
        // Binds parameters 1 to 5 in the INSERT's column order. Null strings are bound as SQL
        // NULL, and position is widened to long.
        this.insertionAdapterOfTab = new a0.t.c(database) {
            @Override
            public void d(a0.v.a.f.e_2 statement, Object obj) {
                Tab tab = (Tab) obj;
                String str = tab.tabId;
                if (str == null) {
                    statement.e.bindNull(1);
                } else {
                    statement.e.bindString(1, str);
                }
                String str2 = tab.url;
                if (str2 == null) {
                    statement.e.bindNull(2);
                } else {
                    statement.e.bindString(2, str2);
                }
                String str3 = tab.title;
                if (str3 == null) {
                    statement.e.bindNull(3);
                } else {
                    statement.e.bindString(3, str3);
                }
                statement.e.bindLong(4, tab.position);
                String str4 = tab.tabPreviewFile;
                if (str4 == null) {
                    statement.e.bindNull(5);
                } else {
                    statement.e.bindString(5, str4);
                }
            }

            @Override
            public String b() {
                // A row that conflicts on a unique constraint is replaced rather than rejected.
                return "INSERT OR REPLACE INTO `tabs`(`tabId`,`url`,`title`,`position`,`tabPreviewFile`) VALUES (?,?,?,?,?)";
            }
        };
        this.insertionAdapterOfTabDeletion = new a0.t.c(database) {
            @Override
            public void d(a0.v.a.f.e_2 statement, Object obj) {
                TabDeletion tabDeletion = (TabDeletion) obj;
                // id goes to parameter 1 and tabId to parameter 2, matching the column list below.
                statement.e.bindLong(1, tabDeletion.id);
                String str = tabDeletion.tabId;
                if (str == null) {
                    statement.e.bindNull(2);
                } else {
                    statement.e.bindString(2, str);
                }
            }

            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `tab_selection`(`id`,`tabId`) VALUES (?,?)";
            }
        };
        this.deleteTab = new a0.t.b(database) {
            @Override
            public void d(a0.v.a.f.e_2 statement, Object obj) {
                // Only tabId is read from the Tab. A null id binds NULL, and "= NULL" matches no
                // row in SQL, so nothing is deleted.
                String str = ((Tab) obj).tabId;
                if (str == null) {
                    statement.e.bindNull(1);
                } else {
                    statement.e.bindString(1, str);
                }
            }

            @Override
            public String b() {
                return "DELETE FROM `tabs` WHERE `tabId` = ?";
            }
        };
        this.updateTab = new a0.t.b(database) {
            @Override
            public void d(a0.v.a.f.e_2 statement, Object obj) {
                Tab tab = (Tab) obj;
                String str = tab.tabId;
                if (str == null) {
                    statement.e.bindNull(1);
                } else {
                    statement.e.bindString(1, str);
                }
                String str2 = tab.url;
                if (str2 == null) {
                    statement.e.bindNull(2);
                } else {
                    statement.e.bindString(2, str2);
                }
                String str3 = tab.title;
                if (str3 == null) {
                    statement.e.bindNull(3);
                } else {
                    statement.e.bindString(3, str3);
                }
                statement.e.bindLong(4, tab.position);
                String str4 = tab.tabPreviewFile;
                if (str4 == null) {
                    statement.e.bindNull(5);
                } else {
                    statement.e.bindString(5, str4);
                }
                // Parameter 6 is the WHERE key. It is bound from the same tabId as parameter 1, so
                // this update can never change a tab's id.
                String str5 = tab.tabId;
                if (str5 == null) {
                    statement.e.bindNull(6);
                } else {
                    statement.e.bindString(6, str5);
                }
            }

            @Override
            public String b() {
                // On a constraint conflict the statement aborts. updateTab still ends the
                // transaction in its finally block.
                return "UPDATE OR ABORT `tabs` SET `tabId` = ?,`url` = ?,`title` = ?,`position` = ?,`tabPreviewFile` = ? WHERE `tabId` = ?";
            }
        };
        // Removes every row of tabs, not of tab_selection.
        this.deleteSelection = new a0.t.l(database) {
            @Override
            public String b() {
                return "delete from tabs";
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public void insertTab(Tab tab) {
        // i() is reached only when the insert returns normally. e() always runs and must come
        // after i().
        this.__appDatabase.c();
        try {
            super.insertTab(tab);
            this.__appDatabase.i();
        } finally {
            this.__appDatabase.e();
        }
    }

    @Override
    public void insertTabs(Tab first, Tab second) {
        this.__appDatabase.c();
        try {
            // Both tabs are written inside one transaction.
            super.insertTabs(first, second);
            this.__appDatabase.i();
        } finally {
            this.__appDatabase.e();
        }
    }

    @Override
    public void insertSelection(TabDeletion tabDeletion) {
        this.__appDatabase.c();
        try {
            this.insertionAdapterOfTabDeletion.e(tabDeletion);
            this.__appDatabase.i();
        } finally {
            this.__appDatabase.e();
        }
    }

    @Override
    public Tab getTab(String str) {
        Tab tab;
        // The argument count 1 matches the single placeholder. A null id binds NULL, which "="
        // never matches, so the result is null.
        a0.t.j query = a0.t.j.k("select * from tabs where tabId = ?", 1);
        if (str == null) {
            query.n(1);
        } else {
            query.o(1, str);
        }
        Cursor cursor = this.__appDatabase.h(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("tabId");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("url");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("title");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("position");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("tabPreviewFile");
            // Only the first matching row is read. No match gives null.
            if (cursor.moveToFirst()) {
                String string = cursor.getString(columnIndexOrThrow);
                String string2 = cursor.getString(columnIndexOrThrow2);
                String string3 = cursor.getString(columnIndexOrThrow3);
                int i = cursor.getInt(columnIndexOrThrow4);
                String string4 = cursor.getString(columnIndexOrThrow5);
                tab = new Tab(string, string2, string3, i, string4);
            } else {
                tab = null;
            }
            return tab;
        } finally {
            cursor.close();
            // Released after the cursor closes, on every path including exceptions.
            query.q();
        }
    }

    @Override
    public List<Tab> getAllTabs() {
        // No arguments. Rows come in ascending position; rows with equal positions have no defined
        // order.
        a0.t.j query = a0.t.j.k("select * from tabs order by position", 0);
        Cursor cursor = this.__appDatabase.h(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("tabId");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("url");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("title");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("position");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("tabPreviewFile");
            // An empty table gives an empty list.
            ArrayList<Tab> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String string = cursor.getString(columnIndexOrThrow);
                String string2 = cursor.getString(columnIndexOrThrow2);
                String string3 = cursor.getString(columnIndexOrThrow3);
                int i = cursor.getInt(columnIndexOrThrow4);
                String string4 = cursor.getString(columnIndexOrThrow5);
                arrayList.add(new Tab(string, string2, string3, i, string4));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.q();
        }
    }

    @Override
    public void updateTab(Tab tab) {
        this.__appDatabase.c();
        try {
            this.updateTab.e(tab);
            this.__appDatabase.i();
        } finally {
            this.__appDatabase.e();
        }
    }
}
