/*
 * Declares one membership check for a domain, implemented by a subclass.
 */
package app.https.storage;

public abstract class UserAllowDomainDao {

  public abstract boolean contains(String domain);
}
