package app.https.storage;

import a0.t.j;

import android.database.Cursor;

import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HttpsBloomFilterSpecDaoImpl implements HttpsBloomFilterSpecDao {
  public final a0.t.h __db;

  public final a0.t.c __insertionAdapterOfHttpsBloomFilterSpec;

  public HttpsBloomFilterSpecDaoImpl(a0.t.h __db) {
    this.__db = __db;
    this.__insertionAdapterOfHttpsBloomFilterSpec = new a0.t.c(__db) {
      @Override
      public String b() {
        // With OR REPLACE, saving a spec whose id already exists overwrites that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `https_bloom_filter_spec`(`id`,`bitCount`,`errorRate`,`totalEntries`,`sha256`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void d(a0.v.a.f.e_2 stmt, Object object) {
        HttpsBloomFilterSpec value = (HttpsBloomFilterSpec) object;
        stmt.e.bindLong(1, value.getId());
        stmt.e.bindLong(2, value.getBitCount());
        stmt.e.bindDouble(3, value.getErrorRate());
        stmt.e.bindLong(4, value.getTotalEntries());
        // A null checksum is stored as SQL NULL and reads back as null.
        if (value.getSha256() == null) {
          stmt.e.bindNull(5);
        } else {
          stmt.e.bindString(5, value.getSha256());
        }
      }
    };
  }

  @Override
  public void save(HttpsBloomFilterSpec spec) {
    // e() sits in finally, so it runs even if the insert throws; i() is reached only after a
    // successful insert.
    __db.c();
    try {
      __insertionAdapterOfHttpsBloomFilterSpec.e(spec);
      __db.i();
    } finally {
      __db.e();
    }
  }

  @Override
  public HttpsBloomFilterSpec get() {
    // Only the first row is read, so if several rows are stored, the one returned is whichever the
    // query yields first.
    final String _sql = "select * from https_bloom_filter_spec limit 1";
    final j _statement = j.k(_sql, 0);
    final Cursor _cursor = __db.h(_statement);
    try {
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
        _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
        _result = new HttpsBloomFilterSpec(_tmpId,_tmpBitCount,_tmpErrorRate,_tmpTotalEntries,_tmpSha256);
      } else {
        // An empty table gives null, which callers must handle.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.q();
    }
  }
}
