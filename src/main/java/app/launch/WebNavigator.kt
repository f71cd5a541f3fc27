/*
 * Central helpers the app's web screens call to build search and partner URLs, pick WebView user
 * agents, turn load errors into messages, send tapped links to outside apps and report latency and
 * server errors. Partner values come from the stored referrer code looked up in the loaded config,
 * and both buildWebUrl and buildPartnerUrl fold them in. A search runs along searchWhenOnline,
 * then either a public-key fetch or openSignedSearch, then appendCommonQuery, and ends in
 * SearchActivity. The shared mutable state is userAgentBase and defaultPvid, which callers must
 * set before user agents or latency events are built.
 */
package app.launch

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.yahoo.onesearch.R
import com.yahoo.onesearch.bookmarks.BookmarksActivity
import com.yahoo.onesearch.minibrowser.MiniBrowserActivity
import com.yahoo.onesearch.search.SearchActivity
import com.yahoo.onesearch.setting.CreditWebViewActivity

import app.tracking.AnalyticsTracker
import app.tracking.EventCategory
import app.config.ConfigLoader
import onesearch.instrumentation.InstrumentationData
import app.launch.UrlResolver.UrlAction
import e.a.a.referral.PartnerManager
import app.search.SharedView
import e.a.a.search.api.SearchService
import app.tracking.ErrorReporter
import app.tracking.ErrorReporterImpl
import app.tracking.EventSendTask

import java.util.concurrent.TimeUnit

object WebNavigator {

    /**
     * Base user agent used for pages outside the app's own web paths, and the prefix of the app
     * user agent from buildUserAgent.
     */
    var userAgentBase: String? = null
    /**
     * Page view id used by logWebLatency when the redirected URL has no non-empty pvid parameter.
     */
    var defaultPvid: String = ""
    /**
     * Names of query parameters the app adds itself: hsimp comes from buildPartnerUrl, and env,
     * bundleKey and appVersion come from appendCommonQuery.
     */
    val appQueryParams = arrayOf("hsimp", "env", "bundleKey", "appVersion")

    fun getWebHostname(context: Context): String {
        return context.getString(R.string.PROD_PRIVATE_APP_WEB_HOSTNAME)
    }

    fun getNetworkErrorText(context: Context): String {
        return context.getString(R.string.network_error)
    }

    fun getIntlCode(context: Context): String {
        return context.getString(R.string.INTL)
    }

    fun getNoNetworkText(context: Context): String {
        return context.getString(R.string.no_network_connection)
    }

    fun getSpaceId(context: Context): String {
        return context.getString(R.string.SPACE_ID)
    }

    /**
     * A null error gives a null code, so it falls through to the generic network error text at the
     * end.
     */
    fun getWebErrorText(context: Context, error: WebResourceError?): String? {
        val errorCode = error?.errorCode

        // ERROR_UNKNOWN yields null, so callers get no message at all for that code.
        if (errorCode != null && errorCode == WebViewClient.ERROR_UNKNOWN) {
            return null
        }
        // Only these five codes show the WebView's own description. Any other non-unknown code
        // gets the generic network error string.
        if (errorCode != null && errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
            errorCode != null && errorCode == WebViewClient.ERROR_CONNECT ||
            errorCode != null && errorCode == WebViewClient.ERROR_TIMEOUT ||
            errorCode != null && errorCode == WebViewClient.ERROR_REDIRECT_LOOP ||
            errorCode != null && errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME
        ) {
            // A description holding ERR_INTERNET_DISCONNECTED is swapped for the localized
            // no-connection text, and any other description is shown as it stands.
            return if (error?.description != null
                && error.description.contains("ERR_INTERNET_DISCONNECTED")
            ) {
                getNoNetworkText(context)
            } else {
                error?.description.toString()
            }
        }
        return getNetworkErrorText(context)
    }

    /**
     * Uses the partner entry only when the referrer is non-empty and a key in config.partnerInfos.
     * A missing, empty or unknown referrer gets a default PartnerLayoutParams.
     */
    fun getPartnerParams(context: Context): PartnerLayoutParams {
        val refCode = PartnerManager.getInstance().getReferrer(context)
        val config = ConfigLoader.loadConfig(context)
        return (if (!refCode.isNullOrEmpty() && config.partnerInfos.containsKey(refCode)) {
            config.partnerInfos[refCode]
        } else {
            PartnerLayoutParams()
        }) as PartnerLayoutParams
    }

    /**
     * Appends partner query parameters to a bare path, so "/privacy-policy" becomes
     * "/privacy-policy?intl=<intl>&hspart=<hspart>&hsimp=<hsimp>&appsdk=1". The result carries no
     * scheme or host.
     */
    fun buildPartnerUrl(context: Context, path: String): String {
        val params = getPartnerParams(context)
        return String.format(
            "%s?%s=%s&%s=%s&%s=%s&appsdk=1", path,
            "intl", getIntlCode(context),
            "hspart", params.hspart,
            "hsimp", params.hsimp
        )
    }

    fun buildWebUrl(context: Context): String {
        val params = getPartnerParams(context)
        val baseUrl = String.format(
            "%s://%s%s", "https", getWebHostname(context), String.format(
                "/yhs/web?%s=%s&%s=%s&%s=%s",
                "intl", getIntlCode(context),
                "hspart", params.hspart,
                "hsimp", params.hsimp
            )
        )
        return if (params.frCode.isNullOrEmpty()) {
            baseUrl
        } else "$baseUrl&fr=${params.frCode}"
    }


    /**
     * Reads the stored "safe_search" value, using the resource default when it is absent. Any
     * value listed in the exclude array is replaced by that default, so an excluded "x" is
     * returned as the default while any other stored value comes back unchanged.
     */
    fun getSafeSearchValue(context: Context, preferences: SharedPreferences): String {
        val originalValue: String =
            preferences.getString(
                "safe_search",
                context.resources.getString(R.string.preferences_safe_search_default_value)
            ) ?: context.resources.getString(R.string.preferences_safe_search_default_value)
        var revisedValue = originalValue
        val invalidValues: Array<String> =
            context.resources.getStringArray(R.array.preferences_safe_search_exclude_values)
        for (value in invalidValues) {
            if (revisedValue == value) {
                revisedValue =
                    context.resources.getString(R.string.preferences_safe_search_default_value)
                break
            }
        }
        return revisedValue
    }

    /**
     * Keeps the WebView's user agent matched to the kind of URL. Internal URLs need the app user
     * agent and all others need userAgentBase. Returning true after a switch tells the WebView not
     * to load this navigation itself; false lets it load normally.
     */
    fun shouldOverrideUrl(view: WebView?, uri: Uri): Boolean {
        val searchUserAgent = buildUserAgent(view?.context)
        val launcherUserAgent = userAgentBase
        // This exact home URL is always loaded as is, with no user agent change.
        return if (uri.toString() == "https://app/navigation?q=home") {
            // switch to home
            false
        } else {
            // Toggle user agent string between base mobile web settings and app version
            if (isInternalUrl(
                    uri,
                    view?.context
                ) && view?.settings?.userAgentString != searchUserAgent
            ) {
                // Internal URL while the view still had another user agent: switch to the app
                // agent and cancel this load.
                view?.settings?.userAgentString = searchUserAgent
                return true
            }
            if (!isInternalUrl(
                    uri,
                    view?.context
                ) && view?.settings?.userAgentString != launcherUserAgent
            ) {
                // External URL while the view still had the app agent: switch back to the base
                // agent and cancel this load.
                view?.settings?.userAgentString = launcherUserAgent
                return true
            }
            false
        }
    }

    fun getI13nUrl(context: Context): String {
        // Returns host plus "/api/i13n" with no scheme, which is the form reportServerError hands
        // to ErrorReporterImpl.
        return String.format("%s%s", getWebHostname(context), "/api/i13n")
    }

    fun shareLink(context: Context, url: String) {
        // Non-AppCompatActivity contexts share nothing, since the chooser needs an Activity to
        // start from.
        if (context is AppCompatActivity) {
            val activity = context as Activity
            ShareCompat.IntentBuilder.from(activity).setType("text/plain")
                .setChooserTitle("Share Link")
                .setText(url)
                .startChooser()
        }
    }

    fun buildPrivacyUrl(context: Context): String {
        return String.format(
            "%s://%s%s",
            "https",
            getWebHostname(context),
            buildPartnerUrl(context, "/privacy-policy")
        )
    }

    /**
     * True only for a non-null context, a host containing the base hostname resource, and a path
     * that starts with "/yhs/web" or "/yhs/search" or is exactly "/". For example
     * "/yhs/search?p=x" on that host is internal, and "/news" on the same host is not.
     */
    fun isInternalUrl(uri: Uri?, context: Context?): Boolean {
        Log.v(this::class.java.simpleName, "uri = $uri")
        val isInternalUrl = context != null && uri?.host?.contains(
            context.getString(R.string.PROD_PRIVATE_APP_BASE_HOSTNAME)
        ) == true && (uri.path?.startsWith("/yhs/web") == true ||
                uri.path?.startsWith("/yhs/search") == true ||
                uri.path == "/")

        return isInternalUrl
    }

    fun openCreditWebView(context: Context, url: String) {
        val intent = Intent(context, CreditWebViewActivity::class.java)
        intent.putExtra("url", url)
        // The safe cast lets non-Activity contexts still open the screen, without the slide
        // animation.
        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(
            R.anim.slide_in_from_right, R.anim.slide_out_left
        )
    }

    /**
     * Starts MiniBrowserActivity with the URL extra and a slide-up transition. The context is cast
     * straight to Activity for the transition.
     */
    fun openMiniBrowser(context: Context, url: String) {
        val intent = Intent(context, MiniBrowserActivity::class.java)
        intent.putExtra("url", url)
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(
            R.anim.slide_in_up, R.anim.slide_out_up
        )
    }


    /**
     * Counts any non-null active network as available, without checking whether it actually
     * reaches the internet.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
        return connectivityManager != null && (connectivityManager as ConnectivityManager).activeNetworkInfo != null
    }

    /**
     * Returns "" for a null context, "0.0.0" when the package lookup fails, and otherwise the
     * versionName, with null turned into "".
     */
    fun getAppVersion(context: Context?): String {
        var version = ""
        if (context != null) {
            version = try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                pInfo.versionName.orEmpty()
            } catch (e: PackageManager.NameNotFoundException) {
                "0.0.0"
            }
        }
        return version
    }

    /**
     * Produces "<userAgentBase> AcmeMobileSearch/1.0 OneSearch/<version>". shouldOverrideUrl
     * compares this exact string to decide when to switch agents.
     */
    fun buildUserAgent(context: Context?): String {
        return String.format(
            "%s AcmeMobileSearch/1.0 OneSearch/%s",
            userAgentBase,
            getAppVersion(context)
        )
    }

    /**
     * Adds the safe-search value, env=prod, the app version and the package name to the builder,
     * changing it in place. openSignedSearch ignores the returned string and keeps adding to the
     * same builder.
     */
    fun appendCommonQuery(
        builder: Uri.Builder, preferences: SharedPreferences, context: Context
    ): String {
        builder.appendQueryParameter("vm", getSafeSearchValue(context, preferences))
        builder.appendQueryParameter("env", "prod")
        builder.appendQueryParameter("appVersion", getAppVersion(context))
        builder.appendQueryParameter("bundleKey", context.packageName)
        return builder.build().toString()
    }

    /**
     * Dispatches on the UrlAction subtype. Each branch hands the value off to an outside app or to
     * an app screen, and several of them catch failures so that a missing handler shows a toast or
     * log entry instead of crashing.
     */
    fun handleNavigation(view: WebView?, navigationTarget: UrlAction, context: Context) {
        when (navigationTarget) {
            is UrlAction.BookmarkAction -> {
                // This branch treats the value as a URI for ACTION_SENDTO and opens a chooser only
                // when some activity can resolve it.
                val emailURI = Uri.parse(navigationTarget.value)
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = emailURI
                try {
                    if (emailIntent.resolveActivity(context.packageManager) != null) {
                        val chooseIntent =
                            Intent.createChooser(emailIntent, "Choose Email Client...")
                        ContextCompat.startActivity(context, chooseIntent, null)
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                }
            }

            is UrlAction.FeedAction -> {
                // Wraps the value in a tel: URI. ACTION_DIAL only pre-fills the dialer, and
                // nothing happens when the SIM is not ready.
                val callURI = Uri.parse("tel:${navigationTarget.value}")
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                    try {
                        // Allow user to edit the phone number before making a call
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = callURI
                        ContextCompat.startActivity(context, callIntent, null)
                    } catch (e: ActivityNotFoundException) {
                        Log.e(this::class.java.simpleName, "${e.message}")
                    }
                }
            }

            is UrlAction.HelpAction -> {
                // Sends to an smsto: URI built from the value and opens a chooser only if some app
                // resolves it.
                val phoneNumber = navigationTarget.value
                val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber))
                try {
                    if (smsIntent.resolveActivity(context.packageManager) != null) {
                        val chooseIntent =
                            Intent.createChooser(smsIntent, "Open External app")
                        ContextCompat.startActivity(context, chooseIntent, null)
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                }
            }

            is UrlAction.OpenIntentAction -> {
                // The label acts as a fallback web URL that is loaded in the same WebView when no
                // activity can handle the intent.
                val intent = navigationTarget.intent
                val backupUrl = navigationTarget.label
                val packageManager: PackageManager = context.packageManager

                val infoList: List<ResolveInfo> =
                    packageManager.queryIntentActivities(intent, 0)

                if (infoList.isEmpty()) {
                    if (backupUrl != null) {
                        view?.loadUrl(backupUrl)
                    } else {
                        Toast.makeText(
                            context, context.getString(R.string.unable_to_open_link), Toast.LENGTH_LONG
                        ).show()
                    }
                    return
                }

                // With exactly one handler the intent starts directly. With two or more it goes
                // through a chooser. In both cases the launch waits for the confirmation dialog.
                val onClickFn: () -> Unit = if (infoList.size == 1) {
                    { ContextCompat.startActivity(context, intent, null) }
                } else {
                    val chooseIntent = Intent.createChooser(
                        intent,
                        context.getString(R.string.open_external_app)
                    )
                    val openChooser: () -> Unit = { ContextCompat.startActivity(context, chooseIntent, null) }
                    openChooser
                }
                showExternalAppDialog(view, context, onClickFn)
            }

            is UrlAction.DeeplinkAction -> {
                val mapIntentUri = Uri.parse(navigationTarget.value)

                // Counts the maps app as installed only when the package exists and is enabled. A
                // missing package throws NameNotFoundException, which maps to false.
                val isGoogleMapsInstalled = try {
                    val info = context.packageManager.getApplicationInfo("com.google.android.apps.maps", 0)
                    info.enabled
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }

                if (isGoogleMapsInstalled) {
                    val intent = Intent(Intent.ACTION_VIEW, mapIntentUri)
                    intent.setPackage("com.google.android.apps.maps")
                    ContextCompat.startActivity(context, intent, null)
                } else {
                    //Toast to install google maps
                    Toast.makeText(
                        context,
                        R.string.google_maps_not_installed_prompt,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            is UrlAction.SearchAction -> {
                val uri = Uri.parse(navigationTarget.value)
                // Only non-internal URLs are sent to the mini browser. Internal ones fall through
                // with no action here.
                if (!isInternalUrl(uri, context)) {
                    // Open external link in MiniBrowser
                    openMiniBrowser(context, navigationTarget.value)
                }
            }
        }
    }

    /**
     * The positive button runs onOpen. The negative button dismisses the dialog and steps the
     * WebView back, if one was given.
     */
    fun showExternalAppDialog(view: WebView?, context: Context, onOpen: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.launching_external_app))
            .setMessage(context.getString(R.string.confirm_open_external_app))
            .setPositiveButton(
            context.getString(R.string.option_open),
            DialogClickListener(onOpen)
        )
            .setNegativeButton(
                context.getString(R.string.option_close),
                DialogClickListener(view)
            )
            .create().show()
    }

    /**
     * One listener type serves both buttons: a function payload is invoked, and any other payload,
     * including null, leads to dismiss and goBack.
     */
    private class DialogClickListener(val payload: Any?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (payload) {
                is Function0<*> -> payload.invoke()
                else -> {
                    dialog?.dismiss()
                    (payload as? WebView)?.goBack()
                }
            }
        }
    }

    /**
     * Encrypts the query with the given key and builds a signed search URL. Nothing happens when
     * encryption returns null. A null context leaves the URL null, and that null is still passed
     * on.
     */
    fun openSignedSearch(
        context: Context?,
        preferences: SharedPreferences,
        activity: Activity?,
        fragment: Fragment,
        query: String,
        fr2: String,
        publicKey: String?
    ) {
        // encrypt query
        val encryptedQuery = PublicKeyManager.instance.encryptQuery(query, publicKey)
        if (encryptedQuery != null) {
            var signedUrlString: String? = null

            if (context != null) {
                signedUrlString =
                    String.format(
                        "%s://%s%s", "https",
                        context.getString(R.string.PROD_PRIVATE_APP_WEB_HOSTNAME),
                        buildPartnerUrl(context, "/yhs/search")
                    )
                val uriBuilder = Uri.parse(signedUrlString).buildUpon()

                // The common parameters must be on the builder before the encryption parameters,
                // because the builder is built only once at the end.
                appendCommonQuery(uriBuilder, preferences, context)
                uriBuilder.appendQueryParameter(
                    "encv",
                    preferences.getString("encv", null)
                )
                uriBuilder.appendQueryParameter("p", encryptedQuery)
                uriBuilder.appendQueryParameter(
                    "enct",
                    "p"
                )
                uriBuilder.appendQueryParameter("fr2", fr2)
                signedUrlString = uriBuilder.build().toString()
            }
            // The caller's activity type picks the route. SearchActivity searches in place,
            // BookmarksActivity starts SearchActivity through the fragment, and any other activity
            // drops the search.
            if (activity is SearchActivity) {
                SharedView.getInstance().isVisible = false
                activity.search(signedUrlString)
            } else if (activity is BookmarksActivity) {
                SharedView.getInstance().isVisible = false
                launchSearchActivity(context!!, fragment, signedUrlString)
            }
        }
    }

    /**
     * Returns false only when offline. True means the search has started or will run once a new
     * public key arrives, not that it has finished.
     */
    fun searchWhenOnline(
        context: Context,
        preferences: SharedPreferences,
        activity: Activity?,
        fragment: Fragment,
        lifecycleOwner: LifecycleOwner,
        networkManager: SearchService,
        query: String,
        fr2: String?
    ): Boolean {
        if (!isNetworkAvailable(context)) return false

        // A missing timestamp reads as 0, which is then passed to isExpired like any stored value.
        val timestamp = preferences.getLong("current_time_stamp", 0L)
        if (PublicKeyManager.instance.isExpired(timestamp)) {
            // The observer is registered before the fetch so it is in place when the new key is
            // published, and it is tied to lifecycleOwner.
            PublicKeyManager.publicKeyLiveData
                .observe(
                    lifecycleOwner,
                    PublicKeyObserver(context, preferences, activity, fragment, query , fr2 ?: "")
                )
            PublicKeyManager.instance.fetchPublicKey(networkManager, preferences)
        } else {
            // The key is still valid, so search right away with the stored public key.
            openSignedSearch(
                context,
                preferences,
                activity,
                fragment,
                query,
                fr2 ?: "",
                preferences.getString("public_key", null)
            )
        }

        return true
    }

    /**
     * Starts the activity through the fragment, passing the signed URL under
     * "url_with_encrypted_query".
     */
    fun launchSearchActivity(context: Context, fragment: Fragment, url: String?) {
        val searchIntent = Intent(context, SearchActivity::class.java)
        searchIntent.putExtra("url_with_encrypted_query", url)
        fragment.startActivity(searchIntent)
    }

    /**
     * Maps "p" to 0 and "r" to 2. "i", null and any unknown string all give 1.
     */
    fun parsePageType(type: String?): Int {
        return when (type) {
            "i" -> 1
            "r" -> 2
            "p" -> 0
            else -> 1
        }
    }

     fun logWebLatency(context: Context, logger: AnalyticsTracker, redirectedUrl: String, requestStart: Long,
                      responseEnd: Long, pageName : String = "srp_app", cncpt: String = "") {
        // Takes pvid from the URL when it is non-empty and otherwise uses defaultPvid.
        val uri = Uri.parse(redirectedUrl)
        var pvid: String? = uri.getQueryParameter("pvid")
        pvid = if (pvid.isNullOrEmpty()) defaultPvid else pvid
        var site = ""
        val host = uri.host
        if (!host.isNullOrEmpty()) {
            site = host.split(".").get(0)
            val path = uri.path
            if (!path.isNullOrEmpty() && site == "www") {
                site = if (path.indexOf("/yhs/web") > -1) "hp" else "srp"
            }
        }

        val type: String = if (site.isNotEmpty()) pageName + "_" + site else pageName
        val key = "web_lat"
        // The timestamp difference is read as nanoseconds, turned to milliseconds and divided by
        // 1000.0. A 2,500,000,000 ns gap becomes 2500 ms and then a latency of 2.5.
        val data: InstrumentationData = InstrumentationData(
            screen = "srp_app",
            screenName = type,
            cncpt =   cncpt,
            pvid = pvid,
            latency = TimeUnit.NANOSECONDS.toMillis(responseEnd - requestStart) / 1000.0,
            outcm = key
        )
        logger.track(key, EventCategory.UNCATEGORIZED, data.toLoggingMap(context))
      }

    fun reportServerError(context: Context, errorCode: String, pageName: String?) {
        val spaceId = getSpaceId(context)
        val i13nUrl = getI13nUrl(context)
        val appInfo = context.applicationInfo
        val labelRes = appInfo.labelRes
        // Uses the label resource when one is set and otherwise the plain nonLocalizedLabel text.
        val appName = if (labelRes == 0) appInfo.nonLocalizedLabel.toString() else context.getString(labelRes)
        // Keeps this value only when the package lookup throws, and the empty catch ignores that
        // failure. On success a null versionName stays null.
        var appVersion: String? = "321"
        try {
            appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val reporter: ErrorReporter = ErrorReporterImpl(context, spaceId, appName, appVersion, i13nUrl)
        val currentTimeMillis = System.currentTimeMillis()
        // The data map is always built, but it is sent only when the reporter is enabled.
        val data = InstrumentationData(
            screen = "search",
            screenName = pageName.orEmpty(),
            outcm = "server_error",
            errorCode = errorCode,
            errTimeStamp = currentTimeMillis
        ).toLoggingMap(context)
        if (reporter.isEnabled) {
            // Event time is sent as whole seconds plus the remaining milliseconds
            val now = System.currentTimeMillis()
            // For example, 12,345 ms since the epoch splits into seconds = 12 and millis = 345.
            // Dividing by 1000 before toInt keeps the seconds value within the range of an Int.
            val seconds = (now / 1000L).toInt()
            val millis = (now % 1000L).toInt()
            // The send runs on the reporter's executor, so this call returns before the event is
            // delivered.
            reporter.executor.execute(
                EventSendTask(reporter, "standard", "uncategorized", "server_error", data, seconds, millis)
            )
        }
    }
}
