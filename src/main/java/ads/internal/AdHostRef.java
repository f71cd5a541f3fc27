/*
 * Holds one fixed AdManager reference, which ClickListenerHandler uses to report clicks to the
 * host.
 */
package ads.internal;

public final class AdHostRef {
    public final AdManager host;

    public AdHostRef(AdManager host) {
        this.host = host;
    }
}
