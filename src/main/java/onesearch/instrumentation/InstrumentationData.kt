/*
 * Turns one immutable bundle of event fields into two string-keyed maps: one for analytics, one
 * for logging. Each converter copies chosen fields under their wire keys. When a Context is given,
 * both look up the stored referrer and replace hspart and hsimp with that partner's layout params
 * from the loaded config, or with PartnerLayoutParams defaults. toLoggingMap then picks one of two
 * shapes: an install event when appInstallTimestamp is positive, or the general field set
 * otherwise. Java callers build instances through withDefaults.
 */
package onesearch.instrumentation

import android.content.Context
import app.config.ConfigLoader
import app.launch.PartnerLayoutParams
import e.a.a.referral.PartnerManager

/**
 * Every field has a default, so Kotlin callers name only what an event needs. The -1 defaults of
 * nbookmarksOn, nbookmarksOff and new_pos mean absent, and toLoggingMap leaves those keys out.
 */
data class InstrumentationData(
        val iguid: String = "",
        val ispo: String = "",
        val ispogv: String = "",
        val testid: String = "",
        val nsr: String = "",
        val pos: Int = 0,
        val gpos: Int = 0,
        val bidpos: Int = 0,
        val screen: String = "",
        val screenName: String = "",
        val fr: String = "",
        val fr2: String = "",
        val rspns: String = "",
        val slk: String = "",
        val spnt: String = "",
        val spnb: String = "",
        val sri: String = "",
        val vtestid: String = "",
        val permission: String = "",
        val hspart: String = "ono",
        val hsimp: String = "yhsm-andr",
        val asid: String = "",
        val it: String = "",
        val ltxt: String = "",
        val cncpt: String = "",
        val actn: String = "",
        val sec: String = "",
        val t1: String = "",
        val t2: String = "",
        val t3: String = "",
        val t4: String = "",
        val t5: String = "",
        val t6: String = "",
        val t7: String = "",
        val t1pos: String = "",
        val t2pos: Int = 0,
        val t3pos: String = "",
        val t4pos: Int = 0,
        val t5pos: Int = 0,
        val t6pos: Int = 0,
        val t7pos: Int = 0,
        val t2id: String = "",
        val targurl: String = "",
        val pagenum: Int = 0,
        val pvid: String = "",
        val contsrc: String = "",
        val outcm: String = "",
        val trigSrc: String = "",
        val cost: String = "",
        val thtrname: String = "",
        val thtrscrn: String = "",
        val dist: String = "",
        val rate: String = "",
        val genre: String = "",
        val lng: String = "",
        val imdbscr: String = "",
        val tscr: String = "",
        val domain: String = "",
        val subdomain: String = "",
        val ykid: String = "",
        val actid: String = "",
        val gid: String = "",
        val lid: String = "",
        val chainid: String = "",
        val lccatid: String = "",
        val gprid: String = "",
        val locfltr: String = "",
        val content: String = "",
        val hint: String = "",
        val ddb: String = "",
        val spq: String = "",
        val appInstallTimestamp: Double = 0.0,
        val category: String = "",
        val nbookmarksOn: Int = -1,
        val nbookmarksOff: Int = -1,
        val new_pos: Int = -1,

        // Install referrer, sent as inst_ref together with the install timestamp
        val installReferral: String = "",

        val ntabs: String = "",
        val latency: Double = 0.0,
        val prd: String = "",
        val t2View: String = "",
        val errorCode: String = "",
        val p_e_origin: String = "",
        val errTimeStamp: Long = 0L
) {
    // withDefaults takes the constructor with one more parameter than the arguments given, which
    // is the synthetic defaults constructor, and fills its trailing marker parameter with null. If
    // the argument count matches no constructor, first throws NoSuchElementException.
    companion object {
        /**
         * For Java: the 84 values in declaration order, then three masks with bit i of mask i / 32
         * set for each value left at its default, as Kotlin's own calls with defaults pass them.
         */
        @JvmStatic
        fun withDefaults(vararg values: Any?): InstrumentationData =
                InstrumentationData::class.java.declaredConstructors.first { it.parameterCount == values.size + 1 }
                        .newInstance(*values, null) as InstrumentationData
    }

    // Builds a fresh map on each call. The returned keys are all unconditional except cncpt and
    // t2view, so empty strings and zero positions are still sent.
    fun toAnalyticsMap(context: Context?): Map<String, Any> {
        val data = mutableMapOf<String, Any>()
        data["A_sid"] = asid
        data["it"] = it
        data["ltxt"] = ltxt
        data["pos"] = pos
        data["rspns"] = rspns
        data["slk"] = slk
        data["sec"] = sec
        data["t1"] = t1
        data["t2"] = t2
        data["t3"] = t3
        data["t4"] = t4
        data["t1pos"] = t1pos
        data["t2pos"] = t2pos
        data["t3pos"] = t3pos
        data["t4pos"] = t4pos
        data["targurl"] = targurl
        data["vtestid"] = vtestid
        data["pagenum"] = pagenum
        // pvid goes out under "_I", the same key toLoggingMap uses.
        data["_I"] = pvid
        data["fr"] = fr
        data["fr2"] = fr2
        data["prmssn"] = permission
        // These two values survive only when context is null; the partner lookup below overwrites
        // both.
        data["hspart"] = hspart
        data["hsimp"] = hsimp
        data["ctgry"] = category

        data["gprid"] = gprid

        context?.let { ctxt ->
            val referrerId: String? = PartnerManager.getInstance().getReferrer(ctxt)
            val config = ConfigLoader.loadConfig(ctxt)

            // partner-specific params for the stored referrer, defaults otherwise
            val partnerLayoutParams = with(config) {
                // A null or empty referrer, or one with no entry in partnerInfos, falls back to a
                // default PartnerLayoutParams. Config never has to hold an entry for every
                // referrer.
                if (!referrerId.isNullOrEmpty() && partnerInfos.containsKey(referrerId))
                    partnerInfos[referrerId]
                else
                    PartnerLayoutParams()
            } as PartnerLayoutParams

            data["hspart"] = partnerLayoutParams.hspart
            data["hsimp"] = partnerLayoutParams.hsimp
        }

        // attach cncpt value only if it is non-empty
        if (cncpt.isNotEmpty()) {
            data["cncpt"] = cncpt
        }
        if (t2View.isNotEmpty()) {
            // The output key is lowercase "t2view" although the field is t2View.
            data["t2view"] = t2View
        }
        return data
    }

    // Returns a mutable map, so callers can add keys before sending.
    fun toLoggingMap(context: Context?): MutableMap<String, Any> {
        val data = mutableMapOf<String, Any>()
        data["screen"] = screen
        // _sn starts as screen. Later it is replaced by screenName only when latency or an error
        // is logged and screenName is non-empty.
        data["_sn"] = screen
        data["_I"] = pvid
        data["hspart"] = hspart
        data["hsimp"] = hsimp

        if (ntabs.isNotEmpty()) {
            data["ntabs"] = ntabs
        }


        // Same partner override as toAnalyticsMap, applied after the field values so the partner's
        // params win.
        context?.let { ctxt ->
            val referrerId: String? = PartnerManager.getInstance().getReferrer(ctxt)
            val config = ConfigLoader.loadConfig(ctxt)

            // partner-specific params for the stored referrer, defaults otherwise
            val partnerLayoutParams = with(config) {
                if (!referrerId.isNullOrEmpty() && partnerInfos.containsKey(referrerId))
                    partnerInfos[referrerId]
                else
                    PartnerLayoutParams()
            } as PartnerLayoutParams

            data["hspart"] = partnerLayoutParams.hspart
            data["hsimp"] = partnerLayoutParams.hsimp
        }

        // The timestamp alone selects the shape. With the default 0.0 the else branch runs; with
        // any positive value the map holds only the base keys, the timestamp and perhaps inst_ref.
        if (appInstallTimestamp > 0) {
            data["app_install_timestamp"] = appInstallTimestamp

            // inst_ref is reachable only inside the install shape; a referral set without a
            // timestamp is never logged.
            if (installReferral.isNotEmpty()) {
                data["inst_ref"] = installReferral
            }
        } else {
            data["iguid"] = iguid
            data["i_spo"] = ispo
            data["i_spo_gv"] = ispogv
            data["mtestid"] = testid
            data["n_sr"] = nsr
            data["pos"] = pos
            data["fr"] = fr
            data["fr2"] = fr2
            data["spnt"] = spnt
            data["spnb"] = spnb
            data["sri"] = sri
            data["vtestid"] = vtestid
            data["prmssn"] = permission
            data["ddb"] = ddb
            data["outcm"] = outcm

            // Zero counts are sent; only negative values, such as the -1 default, are skipped.
            if (nbookmarksOn >=0) data["nbookmarks_on"] =  nbookmarksOn
            if (nbookmarksOff >=0) data["nbookmarks_off"] = nbookmarksOff
            if (new_pos >=0) data["new_pos"] = new_pos
            // Example: latency 12.5 with screenName "home" adds latency=12.5 and changes _sn from
            // screen to "home".
            if (latency > 0) {
                data["latency"] = latency
                if (screenName.isNotEmpty()) data["_sn"] = screenName
            }
            if (prd.isNotEmpty()) data["prd"] = prd
            if (cncpt.isNotEmpty()) data["cncpt"] = cncpt
            // timestamp is paired with error and sent even when errTimeStamp is still its 0
            // default.
            if (errorCode.isNotEmpty()) {
                data["error"] = errorCode
                data["timestamp"] = errTimeStamp
                if (screenName.isNotEmpty()) data["_sn"] = screenName
            }

            if (p_e_origin.isNotEmpty()) {
                data["p_e_origin"] = p_e_origin
            }
        }
        return data
    }
}
