/*
 * Immutable pair of a domain and a key name, used to index feature values across all domains.
 */
package app.config.feature;

public class DomainKey {
    public final String domain;
    public final String key;

    public DomainKey(String domain, String key) {
        // Both parts are required, so equals and hashCode can dereference them without checks.
        if (null == domain || null == key) {
            throw new NullPointerException("Domain or key is null");
        }
        
        this.domain = domain;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DomainKey)) {
            return false;
        }
        
        DomainKey otherKey = (DomainKey) o;
        
        // fail fast
        if (!domain.equals(otherKey.domain)) {
            return false;
        }
        
        if (!key.equals(otherKey.key)) {
            return false;
        }
        
        return true;
    }

    @Override
    public int hashCode() {
        // assuming domain/key can't be null
        return domain.hashCode()+key.hashCode();
    }
    
    @Override
    public String toString() {
        // Exact size for "domain:key": "ui:dark" needs 2 + 4 + 1 = 7 characters.
        int capacity = domain.length() + key.length() + 1;
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(domain);
        sb.append(':');
        sb.append(key);
        
        return sb.toString();
    }
}
