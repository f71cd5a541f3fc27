/*
 * Final concrete AppDatabase that adds a single public TabsDao field.
 */
package com.yahoo.onesearch.tabs;

import app.shared.data.db.TabsDao;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so a value written by one thread is seen by others.
   */
  public volatile TabsDao tabsDao;

}
