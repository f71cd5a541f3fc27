/*
 * Decides whether a page URI should move to https, upgrades it, and publishes a state for each
 * decision through LiveData. The decision combines a setting read from SharedPreferences, a user
 * allow-domain store, a false-positive domain store and a bloom filter that load() rebuilds from
 * its factory. A ReentrantLock is held while load runs, so bloom filter lookups wait until a
 * running rebuild finishes.
 */
package e.a.a.https;

import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.https.bloom.BloomFilterFactory;
import app.https.storage.FalsePositiveDomainDao;
import app.https.storage.UserAllowDomainDao;

import com.yahoo.onesearch.http2https.BloomFilter;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class HttpsUpgraderImpl implements HttpsUpgrader {

    public static final String TAG = HttpsUpgrader.class.getSimpleName();

    /**
     * Held only while load() replaces the filter; lookups use it to wait out a rebuild.
     */
    public final ReentrantLock lock;
    /**
     * Receives HttpState values through postValue, so isUpgradable may call it from any thread.
     */
    public final MutableLiveData<HttpState> states;

    public final BloomFilterFactory bloomFilterSource;
    public final FalsePositiveDomainDao falsePositiveDomainDao;
    public final UserAllowDomainDao userAllowDomainDao;
    /**
     * Null until a load succeeds; while it is null, every lookup reports false.
     */
    public BloomFilter bloomFilter;
    public final SharedPreferences prefs;

    @Override
    public LiveData<HttpState> getStates() {
        return states;
    }

    public HttpsUpgraderImpl(BloomFilterFactory bloomFilterSource,
                             FalsePositiveDomainDao falsePositiveDomainDao, UserAllowDomainDao userAllowDomainDao,
                             SharedPreferences prefs) {

        lock = new ReentrantLock();
        states = new MutableLiveData<>();

        this.bloomFilterSource = bloomFilterSource;
        this.falsePositiveDomainDao = falsePositiveDomainDao;
        this.userAllowDomainDao = userAllowDomainDao;
        this.prefs = prefs;
    }

    @Override
    public void load() {
        // If create() throws, the exception is swallowed and the previous filter, or null, stays
        // in place.
        try {
            lock.lock();
            bloomFilter = bloomFilterSource.create();
        } catch (Exception exception) {
            exception.toString();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final Uri upgrade(Uri uri) {
        // Null is rejected. Any other URI gets the https scheme without consulting the filter or the
        // domain stores.
        if (uri == null) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            throw null;
        } else {
            return uri.buildUpon().scheme("https").build();
        }
    }

    public final boolean isInBloomFilter(String element) {
        // Wait for a running load to finish
        if (lock.isLocked()) {
            lock.lock();
            lock.unlock();
        }
        boolean has;
        // The field is read into a local once, so the null check and contains use the same filter
        // even if load() replaces it in between.
        BloomFilter bloomFilter = this.bloomFilter;
        if (bloomFilter != null) {
            has = bloomFilter.contains(bloomFilter.nativeHandle, element);
        } else {
            has = false;
        }
        return has;
    }

    /**
     * Checks run in a fixed order and the first match wins: already https, setting off, user allow
     * list, false-positive list, then the bloom filter. Only a bloom hit with the setting on
     * returns true. Every other branch returns false, and the allow-list and bloom-hit branches
     * post no state.
     */
    @Override
    public final boolean isUpgradable(Uri uri) {
        String wwwHost = null;
        if (uri == null) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            throw null;
        } else {

            String host = uri.getHost();
            // A URI without a host is never upgradable and posts no state.
            if (host == null) return false;
            // A two-part host is also checked in its www. form
            List<String> domains = kotlin.text.StringsKt.split(host, new String[] { "." }, false, 0);
            if (domains.size() == 2) {
                wwwHost = "www." + host;
            }

            // The setting counts as on when the key is absent.
            boolean secureEnabled = prefs.getBoolean("secure_enabled", true);

            MutableLiveData<HttpState> states;
            HttpState state;

            if ("https".equals(uri.getScheme())) {
                // It's already https
                // With the setting off, this is always false for https URIs.
                boolean upgradable = (isInBloomFilter(host)
                        || wwwHost != null && isInBloomFilter(wwwHost))
                        && secureEnabled;
                states = this.states;
                // Mask 2 forces isFalsePositive to false; the other fields come from the
                // arguments.
                state = new HttpState(true, false, upgradable, uri, 2);
                states.postValue(state);
                return false;

            } else if (!secureEnabled) {

                // Each URI seen while the setting is off is recorded once under its own key with
                // the value false, so the number of keys grows with each distinct URI.
                String urlCheckedKey = "url checked " + uri;
                if (!prefs.contains(urlCheckedKey)) {
                    prefs.edit().putBoolean(urlCheckedKey, false).apply();
                }
                // The bloom result is still reported to observers, but the call returns false
                // regardless.
                boolean upgradable = isInBloomFilter(host)
                    || wwwHost != null && isInBloomFilter(wwwHost);
                states = this.states;
                state = new HttpState(false, false, upgradable, uri, 2);
                states.postValue(state);
                return false;

            } else if (userAllowDomainDao.contains(host)) {
                // Listed domains are left as they are
                return false;

            } else if (wwwHost != null && userAllowDomainDao.contains(wwwHost)) {
                return false;

            } else if (falsePositiveDomainDao.contains(host)) {
                // Known false positive: reported as not upgradable
                states = this.states;
                // Mask 5 sets bits 1 and 4, which force isHttps and isUpgradable to false; the
                // arguments already pass false for both.
                state = new HttpState(false, true, false, uri, 5);
                states.postValue(state);
                return false;

            } else if (wwwHost != null && falsePositiveDomainDao.contains(wwwHost)) {

                states = this.states;
                state = new HttpState(false, true, false, uri, 5);
                states.postValue(state);
                return false;

            } else if (isInBloomFilter(host) || wwwHost != null && isInBloomFilter(wwwHost)) {

                // This is the only true result, and it posts no state.
                return true;

            } else {

                states = this.states;
                // Mask 3 clears isHttps and isFalsePositive, so the posted state describes a plain
                // http URI with no upgrade.
                state = new HttpState(false, false, false, uri, 3);
                states.postValue(state);
                return false;
            }
        }
    }

    /**
     * Immutable value posted to observers; equals and hashCode compare all four fields.
     */
    public static final class HttpState {
        public final boolean isHttps;
        public final boolean isFalsePositive;
        public final boolean isUpgradable;
        public final Uri uri;

        // Bits of mask select the default for the matching argument
        public HttpState(boolean https, boolean falsePositive, boolean upgradable,
                         Uri uri, int mask) {
            if ((mask & 1) != 0) {
                https = false;
            }
            if ((mask & 2) != 0) {
                falsePositive = false;
            }
            if ((mask & 4) != 0) {
                upgradable = false;
            }
            if ((mask & 8) != 0) {
                uri = null;
            }
            this.isHttps = https;
            this.isFalsePositive = falsePositive;
            this.isUpgradable = upgradable;
            this.uri = uri;
        }

        /**
         * Mask 15 sets all four bits, so this constructor gives false, false, false and a null
         * uri.
         */
        public HttpState() {
            this(false, false, false, null, 15);
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if ((o instanceof HttpState)) {
                    HttpState state = (HttpState)o;
                    if (isHttps == state.isHttps && isFalsePositive == state.isFalsePositive && isUpgradable == state.isUpgradable && Intrinsics.areEqual(uri, state.uri)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Booleans count as 1 or 0 and a null uri as 0; for example, isHttps alone gives
            // ((1*31)*31)*31 = 29791.
            int result = isHttps ? 1 : 0;
            result *= 31;
            result = (result + (isFalsePositive ? 1 : 0)) * 31;
            result = (result + (isUpgradable ? 1 : 0)) * 31;
            Uri uri = this.uri;
            return result + (uri != null ? uri.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return new StringBuilder().append("HttpState(isHttps=").append(this.isHttps)
                    .append(", isFalsePositive=").append(this.isFalsePositive)
                    .append(", isUpgradable=").append(this.isUpgradable)
                    .append(", uri=").append(this.uri).append(")").toString();
        }
    }
}
