/*
 * Room-style DAO for https_bloom_filter_spec. save writes one spec through an INSERT OR REPLACE
 * adapter inside a transaction. get reads back at most one row and maps its five columns into a
 * spec, or returns null when the table is empty. BloomFilterFactoryImpl treats that null as no
 * filter being available.
 */
package app.https.storage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HttpsBloomFilterSpecDaoImpl implements HttpsBloomFilterSpecDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfHttpsBloomFilterSpec;

  public HttpsBloomFilterSpecDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHttpsBloomFilterSpec = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // The column order here must match bind indexes 1 to 5 below. INSERT OR REPLACE replaces a
        // conflicting row rather than failing, so saving again overwrites instead of throwing.
        return "INSERT OR REPLACE INTO `https_bloom_filter_spec`(`id`,`bitCount`,`errorRate`,`totalEntries`,`sha256`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        HttpsBloomFilterSpec value = (HttpsBloomFilterSpec) object;
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getBitCount());
        stmt.bindDouble(3, value.getErrorRate());
        stmt.bindLong(4, value.getTotalEntries());
        // Only sha256 gets a null check; a missing hash becomes SQL NULL.
        if (value.getSha256() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSha256());
        }
      }
    };
  }

  @Override
  public void save(HttpsBloomFilterSpec spec) {
    // endTransaction() sits in finally, so it runs even if the insert throws;
    // setTransactionSuccessful() is reached only after a successful insert.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHttpsBloomFilterSpec.insert(spec);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HttpsBloomFilterSpec get() {
    // limit 1 takes a single row with no ordering, so the result is only well defined while the
    // table holds at most one spec.
    final String _sql = "select * from https_bloom_filter_spec limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once, before the cursor moves; getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is absent from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBitCount = _cursor.getColumnIndexOrThrow("bitCount");
      final int _cursorIndexOfErrorRate = _cursor.getColumnIndexOrThrow("errorRate");
      final int _cursorIndexOfTotalEntries = _cursor.getColumnIndexOrThrow("totalEntries");
      final int _cursorIndexOfSha256 = _cursor.getColumnIndexOrThrow("sha256");
      final HttpsBloomFilterSpec _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpBitCount;
        _tmpBitCount = _cursor.getInt(_cursorIndexOfBitCount);
        final double _tmpErrorRate;
        _tmpErrorRate = _cursor.getDouble(_cursorIndexOfErrorRate);
        final int _tmpTotalEntries;
        _tmpTotalEntries = _cursor.getInt(_cursorIndexOfTotalEntries);
        final String _tmpSha256;
        // getString returns null for a NULL sha256, matching the null that save binds.
        _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
        _result = new HttpsBloomFilterSpec(_tmpId,_tmpBitCount,_tmpErrorRate,_tmpTotalEntries,_tmpSha256);
      } else {
        // An empty table gives null, which BloomFilterFactoryImpl.create turns into a null filter.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs in finally so the cursor closes and the pooled statement is released even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
