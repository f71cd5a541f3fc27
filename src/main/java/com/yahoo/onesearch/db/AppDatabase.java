/*
 * Abstract Room database type; AppDatabase_Impl supplies the concrete schema handling.
 */
package com.yahoo.onesearch.db;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
}
