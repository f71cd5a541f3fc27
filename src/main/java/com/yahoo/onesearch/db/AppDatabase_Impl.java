/*
 * Room database implementation over five tables for tabs, tab selection, an HTTPS bloom filter
 * spec, and false-positive and user-allowed domains. It builds the SQLite open helper from the
 * DatabaseConfiguration, registers the tables the invalidation tracker watches, and empties every
 * table in one transaction on request. onOpen prepares each new connection and then runs any
 * registered callbacks.
 */
package com.yahoo.onesearch.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.OpenHelperCallback;
import app.https.storage.FalsePositiveDomainDao;
import app.https.storage.HttpsBloomFilterSpecDao;
import app.https.storage.UserAllowDomainDao;
import app.tabs.TabDao;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * DAO fields are volatile, so a value set on one thread is visible to the others.
     */
    public volatile TabDao _tabDao;
    public volatile HttpsBloomFilterSpecDao _httpsBloomFilterSpecDao;
    public volatile FalsePositiveDomainDao _falsePositiveDomainDao;
    public volatile UserAllowDomainDao _userAllowDomainDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper wraps OpenHelperCallback and checks the two hash strings against the
        // schema recorded in the database file.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new OpenHelperCallback(this, 3),
                "592e26f171664f079c070414b7bf9d58", "592e26f171664f079c070414b7bf9d58");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists the tables whose changes notify observers; a table left out here would not trigger
        // them.
        return new InvalidationTracker(this, "tabs", "tab_selection", "https_bloom_filter_spec",
                "https_false_positive_domain", "https_user_allowed_domain");
    }

    @Override
    public void clearAllTables() {
        // Room throws if this runs on the main thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Foreign key checks are deferred to commit, so the tables can be emptied in any
            // order, with tab_selection going before tabs.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            for (String table : new String[] {"tab_selection", "tabs", "https_bloom_filter_spec",
                    "https_false_positive_domain", "https_user_allowed_domain"}) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            // Rolls the deletes back unless setTransactionSuccessful was reached.
            endTransaction();
            // The checkpoint writes the WAL into the main file, and VACUUM then shrinks it, but
            // only when no outer transaction is open, since SQLite refuses VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /** Called by OpenHelperCallback each time the database is opened. */
    public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite keeps foreign keys off for each new connection, so every open has to turn them on
        // again.
        db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
            for (Callback callback : mCallbacks) {
                callback.onOpen(db);
            }
        }
    }
}
