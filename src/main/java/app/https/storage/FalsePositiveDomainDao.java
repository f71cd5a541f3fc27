/*
 * Data access for a set of false-positive domains. The subclass supplies the membership lookup.
 * replaceAll swaps the whole set by using FalsePositiveDomainDaoImpl's database, delete statement
 * and insertion adapter directly, so it works only when the instance is that class.
 */
package app.https.storage;

import kotlin.jvm.internal.Intrinsics;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.onesearch.http2https.datamodel.HttpsFalsePositiveDomain;

import java.util.List;

public abstract class FalsePositiveDomainDao {

  public abstract boolean contains(String domain);

  // Deletes all stored domains, then inserts the given ones.
  public void replaceAll(List<HttpsFalsePositiveDomain> domains) {
    // A null list fails the Kotlin null check, which throws before any row is deleted.
    if (domains == null) {
      Intrinsics.checkNotNullParameter(domains, "domains");
      throw null;
    }
    // Any other subclass makes this cast throw ClassCastException.
    FalsePositiveDomainDaoImpl dao = (FalsePositiveDomainDaoImpl) this;
    SupportSQLiteStatement deleteStatement = dao.__preparedStmtOfDeleteAll.acquire();
    dao.__db.beginTransaction();
    try {
      deleteStatement.executeUpdateDelete();
      dao.__db.setTransactionSuccessful();
    } catch (Throwable throwable) {
      // On failure the transaction ends without being marked successful, so the delete is rolled
      // back, and the statement is released before the error is rethrown.
      dao.__db.endTransaction();
      dao.__preparedStmtOfDeleteAll.release(deleteStatement);
      throw throwable;
    }
    // The delete statement is released on both paths so the shared statement can be acquired again
    // on the next call.
    dao.__db.endTransaction();
    dao.__preparedStmtOfDeleteAll.release(deleteStatement);
    dao.__db.beginTransaction();
    try {
      EntityInsertionAdapter adapter = dao.__insertionAdapterOfHttpsFalsePositiveDomain;
      adapter.insert(domains);
      dao.__db.setTransactionSuccessful();
    } finally {
      dao.__db.endTransaction();
    }
  }
}
