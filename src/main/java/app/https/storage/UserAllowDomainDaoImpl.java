/*
 * Answers whether a domain exists in https_user_allowed_domain by running a count query and
 * reading its single boolean column.
 */
package app.https.storage;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;

public final class UserAllowDomainDaoImpl extends UserAllowDomainDao {
  public final RoomDatabase __db;

  public UserAllowDomainDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public boolean contains(String domain) {
    final String _sql = "select count(1) > 0 from https_user_allowed_domain where domain = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null domain is bound as SQL NULL, and because domain = NULL is never true in SQL, the
    // query then yields false.
    if (domain == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, domain);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // The cursor and pooled statement are released in finally whether or not reading succeeds.
      _cursor.close();
      _statement.release();
    }
  }
}
