/*
 * Room-style DAO over the https_false_positive_domain table. It provides a membership query by
 * domain, an INSERT OR REPLACE adapter and a shared delete-all statement. replaceAll wraps the
 * parent's delete-then-insert in an outer transaction, so the parent's two transactions nest
 * inside it rather than committing on their own.
 */
package app.https.storage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import com.yahoo.onesearch.http2https.datamodel.HttpsFalsePositiveDomain;

import java.util.List;

public final class FalsePositiveDomainDaoImpl extends FalsePositiveDomainDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfHttpsFalsePositiveDomain;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FalsePositiveDomainDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // A null domain is bound as SQL NULL. With INSERT OR REPLACE, a row that hits a uniqueness
    // conflict replaces the existing row instead of failing the batch.
    this.__insertionAdapterOfHttpsFalsePositiveDomain = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `https_false_positive_domain`(`domain`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        HttpsFalsePositiveDomain value = (HttpsFalsePositiveDomain) object;
        if (value.getDomain() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDomain());
        }
      }
    };
    // Deletes every row; the parent's replaceAll acquires this statement before the delete and
    // releases it afterwards.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from https_false_positive_domain";
        return _query;
      }
    };
  }

  @Override
  public boolean contains(String domain) {
    // count(1) > 0 always yields exactly one row holding 1 or 0, so moveToFirst succeeds and the
    // else branch is only a fallback.
    final String _sql = "select count(1) > 0 from https_false_positive_domain where domain = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, domain);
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
      // Closing the cursor and releasing the statement in finally returns the pooled query even
      // when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void replaceAll(final List<HttpsFalsePositiveDomain> domains) {
    __db.beginTransaction();
    try {
      // The parent's delete and inserts run between this outer beginTransaction() and
      // setTransactionSuccessful(), and endTransaction() runs in finally even if they throw.
      super.replaceAll(domains);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
