package app.https.storage;

import a0.t.l;

import com.yahoo.onesearch.http2https.datamodel.HttpsFalsePositiveDomain;

import java.util.Iterator;
import java.util.List;

public abstract class FalsePositiveDomainDao {

  public abstract boolean contains(String domain);

  // Deletes all stored domains, then inserts the given ones.
  public void replaceAll(List<HttpsFalsePositiveDomain> domains) {
    // A null list fails before anything is deleted; an empty list just clears the table.
    if (domains == null) {
      e0.p.c.h.f("domains");
      throw null;
    }
    // Works only when this is a FalsePositiveDomainDaoImpl; any other subclass gets a
    // ClassCastException here.
    FalsePositiveDomainDaoImpl dao = (FalsePositiveDomainDaoImpl) this;
    a0.v.a.f.e_2 deleteStatement = dao.__preparedStmtOfDeleteAll.a();
    dao.__db.c();
    try {
      deleteStatement.c();
      dao.__db.i();
    } catch (Throwable throwable) {
      dao.__db.e();
      dao.__preparedStmtOfDeleteAll.c(deleteStatement);
      throw throwable;
    }
    dao.__db.e();
    l deleteAll = dao.__preparedStmtOfDeleteAll;
    if (deleteStatement == deleteAll.c) {
      deleteAll.a.set(false);
    }
    dao.__db.c();
    try {
      a0.t.c adapter = dao.__insertionAdapterOfHttpsFalsePositiveDomain;
      a0.v.a.f.e_2 insertStatement = adapter.a();
      try {
        Iterator iterator = domains.iterator();
        while (iterator.hasNext()) {
          adapter.d(insertStatement, iterator.next());
          insertStatement.f.executeInsert();
        }
      } finally {
        adapter.c(insertStatement);
      }
      dao.__db.i();
    } finally {
      dao.__db.e();
    }
  }
}
