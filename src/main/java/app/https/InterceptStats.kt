/*
 * Logs one analytics event per https-upgrade decision through a tracker that may be absent.
 */
package app.https

import app.tracking.AnalyticsTracker
import app.tracking.EventCategory

/**
 * Counts the https-upgrade decisions of the web view clients: one "http2https" event per main-frame
 * check, with whether it was upgraded and whether a load was pending.
 */
object InterceptStats {
    fun trackUpgrade(analytics: AnalyticsTracker?, upgraded: Boolean, mainFrame: Boolean) {
        // A null tracker skips logging entirely, and the mainFrame flag is logged under the key
        // redirect.
        analytics?.logEvent("http2https", EventCategory.UNCATEGORIZED,
                mapOf<String, Any>("upgraded" to upgraded, "redirect" to mainFrame))
    }
}
