package app.https.storage;

import a0.t.j;
import a0.t.l;

import android.database.Cursor;

import com.yahoo.onesearch.http2https.datamodel.HttpsFalsePositiveDomain;

import java.util.List;

public final class FalsePositiveDomainDaoImpl extends FalsePositiveDomainDao {
  public final a0.t.h __db;

  public final a0.t.c __insertionAdapterOfHttpsFalsePositiveDomain;

  public final l __preparedStmtOfDeleteAll;

  public FalsePositiveDomainDaoImpl(a0.t.h __db) {
    this.__db = __db;
    this.__insertionAdapterOfHttpsFalsePositiveDomain = new a0.t.c(__db) {
      @Override
      public String b() {
        // With OR REPLACE, a conflicting row is overwritten rather than aborting the insert loop.
        return "INSERT OR REPLACE INTO `https_false_positive_domain`(`domain`) VALUES (?)";
      }

      @Override
      public void d(a0.v.a.f.e_2 stmt, Object object) {
        HttpsFalsePositiveDomain value = (HttpsFalsePositiveDomain) object;
        if (value.getDomain() == null) {
          stmt.e.bindNull(1);
        } else {
          stmt.e.bindString(1, value.getDomain());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new l(__db) {
      @Override
      public String b() {
        final String _query = "delete from https_false_positive_domain";
        return _query;
      }
    };
  }

  @Override
  public boolean contains(String domain) {
    // The query yields one row holding 0 or 1; if no row comes back, the fallback returns false.
    final String _sql = "select count(1) > 0 from https_false_positive_domain where domain = ?";
    final j _statement = j.k(_sql, 1);
    int _argIndex = 1;
    _statement.o(_argIndex, domain);
    final Cursor _cursor = __db.h(_statement);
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
      _cursor.close();
      _statement.q();
    }
  }

  @Override
  public void replaceAll(final List<HttpsFalsePositiveDomain> domains) {
    __db.c();
    try {
      // The parent's delete and inserts run between this outer c() and i(), and e() runs in
      // finally even if they throw.
      super.replaceAll(domains);
      __db.i();
    } finally {
      __db.e();
    }
  }
}
