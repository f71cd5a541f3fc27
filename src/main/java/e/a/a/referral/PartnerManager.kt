/*
 * Turns stored referral data into a referrer label. getReferrer reads the value from the default
 * preferences or, failing that, from a named preferences file, and keeps it in the companion's
 * referrerData; a null context reuses whatever was read before. The stored string is URL-decoded
 * and parsed as a query string: pid with app_exp gives one label form, and utm parameters give
 * another. When neither form applies, or decoding fails, the raw stored string is returned.
 * getInstance hands out one shared instance.
 */
package e.a.a.referral

import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import android.text.TextUtils
import com.yahoo.mobile.client.share.logging.Log
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class PartnerManager {

    companion object {
        @Volatile private var instance: PartnerManager? = null

        /**
         * Synchronized, so concurrent first calls still create one instance; later calls return
         * the cached one.
         */
        @Synchronized
        fun getInstance(): PartnerManager {
            var inst = instance
            if (inst == null) {
                inst = PartnerManager()
                instance = inst
            }
            return inst
        }

        /**
         * Referral data last read from the shared preferences.
         */
        @JvmField
        var referrerData: String? = null
    }

    fun getReferrer(context: Context?): String? {
        var referrer: String? = null

        if (context != null) {
            // A context without an application context clears referrerData instead of keeping the
            // earlier value.
            referrerData = if (context.applicationContext != null) {
                var prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                val refKey = "REFERRER_DATA"
                // The default preferences take priority; the privacy file is read only when this
                // key is absent there.
                if (prefs.contains(refKey)){
                    prefs.getString(refKey, null)
                } else {
                    prefs = context.applicationContext.getSharedPreferences("privacy_app_shared_prefs", Context.MODE_PRIVATE)
                    val instKey = "INSTALL_REFERRER_DATA"
                    if (prefs.contains(instKey)){
                        prefs.getString(instKey, null)
                    } else {
                        null
                    }
                }
            } else {
                null
            }
        }
        var referralLink: String? = referrerData

        if (!TextUtils.isEmpty(referralLink)) {
            if (TextUtils.isEmpty(referralLink)) {
                Log.error("PartnerManager", "Invalid referral link -- $referralLink")
            } else {
                try {
                    referrer = null
                    // The decoded link is put after "?" on a fixed scheme and host so Uri can read
                    // its parameters. For example, "pid=Abc&app_exp=X" gives "abc_x" after
                    // lowercasing.
                    val uri = Uri.parse("dummy://dummy.domain.com/?" + URLDecoder.decode(referralLink, "UTF-8"))
                    val isAppExpPresent = !TextUtils.isEmpty(uri.getQueryParameter("app_exp"))
                    if (!TextUtils.isEmpty(uri.getQueryParameter("pid")) && isAppExpPresent) {
                        referrer = uri.getQueryParameter("pid") + "_" + uri.getQueryParameter("app_exp")
                    }
                    if (referrer != null) {
                        referrer = referrer.lowercase()
                    } else {
                        // Example: utm_campaign=spring, utm_source=mail, utm_medium=cpc gives
                        // "spring_mail_cpc". A label is set only when both utm_source and
                        // utm_medium are present; campaign, content and term alone leave referrer
                        // null.
                        val utm_campaign = uri.getQueryParameter("utm_campaign") ?: ""
                        val utm_content = uri.getQueryParameter("utm_content") ?: ""
                        val utm_term = uri.getQueryParameter("utm_term") ?: ""
                        val utm_source = uri.getQueryParameter("utm_source")
                        val utm_medium = uri.getQueryParameter("utm_medium")
                        var refStr = ""
                        var markAsOrganic = true
                        if (!TextUtils.isEmpty(utm_campaign)) {
                            refStr += "${utm_campaign}_"
                        }
                        if (!TextUtils.isEmpty(utm_content)) {
                            refStr += "${utm_content}_"
                        }
                        if (!TextUtils.isEmpty(utm_term)) {
                            refStr += "${utm_term}_"
                        }
                        if (!TextUtils.isEmpty(utm_source)) {
                            refStr += "${utm_source}_"
                            markAsOrganic = false
                        }
                        if (!TextUtils.isEmpty(utm_medium) && !markAsOrganic) {
                            refStr += utm_medium
                            referrer = refStr.lowercase()
                        }
                    }
                } catch (e: UnsupportedEncodingException) {
                    Log.error("PartnerManager", "Unable to decode referral link -- " + e.message)
                } catch (e: IllegalArgumentException) {
                    Log.error("PartnerManager", "Unable to decode referral link -- " + e.message)
                }
            }

            // Covers decoding failures and links that match neither form, so the caller gets the
            // raw stored string rather than null.
            if (TextUtils.isEmpty(referrer)) {
                referrer = referralLink
            }
        }

        return referrer
    }
}
