/*
 * Pairs an expiry level, a count of seconds with ABANDON at zero, with the Unix time in whole
 * seconds at which the object was created.
 */
package app.config.feature;

public class CacheExpiry {

    public enum ExpiryLevel {
        TEN_SEC(10), THIRTY_SEC(30), THREE_MIN(180), THIRTY_MIN(1800), ABANDON(0);

        public int seconds;

        private ExpiryLevel(int seconds) {
            this.seconds = seconds;
        }
    }

    public int timestamp; // unix timestamp in second
    public final ExpiryLevel level;

    public CacheExpiry(ExpiryLevel level) {
        this.level = level;
        this.timestamp = (int) (System.currentTimeMillis() / 1000);
    }
}
