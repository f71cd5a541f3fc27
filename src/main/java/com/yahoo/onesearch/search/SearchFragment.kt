/*
 * Hosts one tab's search results page in a SearchWebView, under a read-only search bar, a
 * navigation bar, an https-upgrade badge and a progress indicator. onViewCreated wires everything:
 * it builds a SearchWebViewClient and a file-chooser chrome client, routes their event streams and
 * the web view's navigation and touch streams to small callback classes, and observes the view
 * model's title, tabs, URL, loading and https states. The tab id from the arguments keys the saved
 * web view session (saved in onSaveInstanceState, restored in onViewStateRestored) and the stored
 * tab preview. The safe-search setting is read from preferences in applySafeSearch and written
 * into the page URL's vm parameter by updateVmParameter. urlDetector and httpsUpgrader must be set
 * before onViewCreated runs, and search_web_view is only usable after it.
 */
package com.yahoo.onesearch.search

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import app.tracking.EventCategory
import app.tracking.ScreenViewCategory
import com.yahoo.onesearch.R
import app.bookmarks.BookmarksViewModel
import app.config.ConfigLoader
import e.a.a.https.HttpsUpgrader
import onesearch.instrumentation.InstrumentationData
import com.yahoo.onesearch.setting.SettingActivity
import app.tabs.WebViewPreviewPersister
import app.tabs.PreviewGenerator
import com.yahoo.onesearch.ui.BaseFragment
import app.launch.NetworkUtils
import app.launch.UrlResolver
import app.launch.WebNavigator
import app.launch.SettingsDialogs.showDownloadDialog
import app.viewmodel.TabsViewModel
import app.viewmodel.SearchViewModel
import app.viewmodel.SearchViewModel.LoadingViewState
import app.main.progress.ProgressAnimator
import android.widget.EditText
import android.widget.ImageView
import app.search.*
import com.common.android.ui.ktx.extensions.hideKeyboard
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.onesearch.ui.view.NavigationBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ErrorLogger
import unnamed.HttpsDialogClickListener
import unnamed.SearchFragmentCallback
import unnamed.SearchFragmentHandler as TabSelectedObserver

class SearchFragment : BaseFragment(),
    View.OnTouchListener {

    /**
     * Filled from the "url_with_encrypted_query" argument; its fr2 query parameter goes into the
     * screen view event logged at the end of onViewCreated.
     */
    @JvmField
    var encryptedUrl: String? = null
    var startTime: Long = 0
    var previewGenerator: PreviewGenerator? = null
    /**
     * Holds the latest preview capture; launchPreviewCapture cancels it before starting a new one.
     */
    var previewJob: Job? = null
    /**
     * Fragment-scoped, so each tab's fragment has its own view model, while mainViewModel below is
     * shared by the whole activity.
     */
    val searchViewModel by viewModels<SearchViewModel> { viewModelFactory }
    val searchQueryData = MutableLiveData<String>()
    /**
     * Must be set, like previewGenerator, before capturePreview runs, which dereferences both with
     * !!.
     */
    var previewPersister: WebViewPreviewPersister? = null
    /**
     * getBoolean returns false for a missing key, so the let in onViewCreated always assigns a
     * value.
     */
    @JvmField
    var restoreWebViewState = false
    val mainViewModel by activityViewModels<TabsViewModel> { viewModelFactory }
    val bookmarksViewModel by viewModels<BookmarksViewModel> { viewModelFactory }
    /**
     * Lives in the activity's layout, not this fragment's; onStart hides it each time the fragment
     * starts.
     */
    var progressBar: ProgressBar? = null
    /**
     * Activity view whose toast_title text showToast fills before toggling it by connectivity.
     */
    var networkErrorView: View? = null

    var lastQuery: String? = null
    @JvmField
    var progressController: ProgressAnimator? = null
    @JvmField
    var lastLoadingState: LoadingViewState? = null
    var hasPendingSearch = false
    var pendingSearchUrl: String? = null
    var isFirstPageLoaded = false
    // The https badge state (Http2HttpsObserver) the dialog shows: page on https, upgradable, host.
    @JvmField
    var isPageHttps = false
    @JvmField
    var isPageUpgradable = false
    @JvmField
    var pageHost: String? = null
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var search_web_view: SearchWebView
    /**
     * Each of these getters repeats the lookup through requireView on every access, so they throw
     * once the view is gone; only progressIndicator uses view? and yields null instead.
     */
    private val navi_container get() = requireView().findViewById<NavigationBar>(R.id.navi_container)!!
    private val edit_text get() = requireView().findViewById<EditText>(R.id.edit_text)!!
    private val cancel get() = requireView().findViewById<View>(R.id.cancel)!!
    private val text_clear get() = requireView().findViewById<View>(R.id.text_clear)!!
    private val text_refresh get() = requireView().findViewById<View>(R.id.text_refresh)!!
    private val http2https_button get() = requireView().findViewById<ImageView>(R.id.http2https_button)!!
    private val http2https_disable_button get() = requireView().findViewById<ImageView>(R.id.http2https_disable_button)!!
    private val progressIndicator get() = view?.findViewById<ProgressBar>(R.id.progressIndicator)
    private val appBarLayout get() = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)!!

    /**
     * Runs a fresh lookup on each call and returns null when the fragment has no view.
     */
    fun getCachedView(id: Int): View? = view?.findViewById(id)

    @JvmField
    val settingsSpan: ClickableSpan = object : ClickableSpan() {
        // Opens settings and then dismisses the fragment's current dialog, if one is showing.
        override fun onClick(widget: View) {
            SettingActivity.start(requireContext())
            dialog?.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        progressBar = requireActivity().findViewById(R.id.search_activity_progress_bar)
        // isSearchBarVisible is always true, so fragment_search is the layout inflated.
        return inflater.inflate(
            if (!isSearchBarVisible) R.layout.fragment_search_no_search_bar else R.layout.fragment_search,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the observers that were added under the view lifecycle owner for these four
        // sources.
        searchQueryData.removeObservers(viewLifecycleOwner)
        searchViewModel.titleData.removeObservers(viewLifecycleOwner)
        searchViewModel.tabs.removeObservers(viewLifecycleOwner)
        searchViewModel.urlEvent.removeObservers(viewLifecycleOwner)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view's data is wiped and the view destroyed only when the fragment itself is
        // destroyed, not when its view is.
        search_web_view?.clearWebData()
        search_web_view?.destroy()
    }

    override fun onStart() {
        super.onStart()
        progressBar?.visibility = View.GONE
    }

    @JvmField
    var webViewClient: SearchWebViewClient? = null
    /**
     * Passed to SearchWebViewClient in onViewCreated, so it must be injected first.
     */
    lateinit var urlDetector: UrlResolver
    /**
     * Reloads the config on every read rather than caching it.
     */
    val isBrowserEnabled: Boolean get() = ConfigLoader.loadConfig(requireContext()).isBrowserEnabled
    /**
     * Must be set before onViewCreated, since its states are observed there even when the https
     * upgrade is disabled.
     */
    lateinit var httpsUpgrader: HttpsUpgrader
    val isHttpsUpgradeEnabled: Boolean get() = ConfigLoader.loadConfig(requireContext()).isHttp2HttpsEnabled
    // No config key hides the search bar: it always shows.
    val isSearchBarVisible: Boolean get() = true

    @SuppressLint("SetJavaScriptEnabled", "CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab counter box shows only when the multi-tab config flag is on.
        val tabBoxVisibility =
            if (ConfigLoader.loadConfig(requireContext()).isMultiTabEnabled) View.VISIBLE else View.GONE

        navi_container.tabBox?.visibility = tabBoxVisibility

        search_web_view = view.findViewById(R.id.search_web_view)!!
        // One listener class serves four buttons, told apart by the index: 0 tab box, 1 back, 2
        // forward, 3 more.
        navi_container.tabBox?.setOnClickListener(NavigationBarClickListener(0, this))
        navi_container.tabAdd?.setOnClickListener(NavigationClickListener(this))
        navi_container.back?.setOnClickListener(NavigationBarClickListener(1, this))
        navi_container.forward?.setOnClickListener(NavigationBarClickListener(2, this))
        navi_container.more?.setOnClickListener(NavigationBarClickListener(3, this))

        arguments?.getString("url_with_encrypted_query")?.let { encryptedUrl = it }
        arguments?.getBoolean("RESTORE_WEBVIEW_STATE")?.let { restoreWebViewState = it }

        if (isSearchBarVisible) {
            // With no key listener the field cannot be typed into, and a long query is cut with an
            // ellipsis at the end.
            edit_text.keyListener = null
            edit_text.ellipsize = TextUtils.TruncateAt.END
            cancel.visibility = View.GONE
            text_clear.visibility = View.GONE
            // The badge is only made visible here; when the upgrade is off it keeps its layout
            // visibility.
            if (isHttpsUpgradeEnabled) {
                http2https_button.visibility = View.VISIBLE
            }
            text_refresh.visibility = View.VISIBLE
            // The refresh button and the https badge share a listener class, with index 0 and 1.
            text_refresh.setOnClickListener(HttpsDialogClickListener(0, this))

            edit_text.setOnTouchListener(this)

            http2https_button.setOnClickListener(HttpsDialogClickListener(1, this))
            http2https_disable_button.setOnClickListener(NoOpClickListener.instance)

            // Requires the inflated layout to contain progressIndicator, otherwise !! throws.
            progressController = ProgressAnimator(progressIndicator!!)

            networkErrorView = activity?.findViewById(R.id.network_error)
        }

        // The https upgrader and the logger reach the client only when the upgrade is enabled;
        // otherwise it gets null for both.
        val client = SearchWebViewClient(
            urlDetector,
            ConfigLoader.loadConfig(requireContext()).isBrowserEnabled,
            if (isHttpsUpgradeEnabled) httpsUpgrader else null,
            if (isHttpsUpgradeEnabled) logger else null
        )
        webViewClient = client
        val chromeClient = FileChooserChromeClient(requireActivity())

        // Each client stream goes to the same callback class with its own index (0 error, 1
        // finished, 2 commit, 3 started, 4 query) and its own error logger.
        client.finishedSubject.subscribe(
            SearchFragmentCallback(1, this),
            ErrorLogger.fragmentErrorLoggerFour
        )

        client.commitSubject.subscribe(
            SearchFragmentCallback(2, this),
            ErrorLogger.webViewErrorLoggerFive
        )

        client.startedSubject.subscribe(
            SearchFragmentCallback(3, this),
            ErrorLogger.fragmentErrorLoggerSix
        )

        client.querySubject.subscribe(
            SearchFragmentCallback(4, this),
            ErrorLogger.fragmentErrorLoggerSeven
        )

        client.urlTypeSubject.subscribe(
            UrlTypeConsumer<Any>(this),
            ErrorLogger.fragmentErrorLoggerZero
        )

        client.errorSubject.subscribe(
            SearchFragmentCallback(0, this),
            ErrorLogger.webViewErrorLoggerOne
        )
        // Both clients are attached before the web view's streams are subscribed, and the
        // consumers receive both.
        val webView = search_web_view
        webView.webViewClient = client
        webView.webChromeClient = chromeClient

        webView.navigationObservable.subscribe(
            SearchResultConsumer<Any>(this, client, chromeClient),
            ErrorLogger.fragmentErrorLoggerTwo
        )

        webView.touchEventObservable.subscribe(
            IntegerConsumer<Any>(this, client, chromeClient),
            ErrorLogger.fragmentErrorLoggerThree
        )

        search_web_view.configureSettings(true)
        // Data is cleared before anything loads, so the view starts without earlier cookies or
        // cache.
        search_web_view.clearWebData()

        // Page load progress from the chrome client is reported to this fragment's view model.
        chromeClient.progressListener = searchViewModel
        search_web_view.setDownloadListener(DownloadStartListener(this))

        tabId?.let { tabId ->
            searchViewModel.currentTabId = tabId
        }

        // The same observer class handles three sources by index: 0 title, 1 search query, 2 URL
        // event.
        searchViewModel.titleData.observe(viewLifecycleOwner, TabSelectedObserver<Any>(0, this))

        searchViewModel.tabs.observe(viewLifecycleOwner, ResultsObserver<Any>(this))

        searchQueryData.observe(viewLifecycleOwner, TabSelectedObserver<Any>(1, this))

        searchViewModel.urlEvent.observe(viewLifecycleOwner, TabSelectedObserver<Any>(2, this))

        searchViewModel.loadingState.observe(viewLifecycleOwner, ProgressObserver<Any>(this))
        // Keeps the file chooser's callback for onActivityResult to answer.
        chromeClient.pendingFileCallbacks.observe(viewLifecycleOwner) { pendingFileCallback = it }

        httpsUpgrader.states.observe(viewLifecycleOwner,
            Http2HttpsObserver<Any>(
                this
            )
        )

        // Seeds the value observed above with the stored safe-search setting; its first emission
        // loads the pending URL.
        applySafeSearch(false)
        // Publishes whatever value applySafeSearch left in safeSearch; at this point the web view
        // has no URL yet, so updateVmParameter does not reload anything.
        searchViewModel.titleData.value = safeSearch

        val url = encryptedUrl
        val fr2 = if (url != null) {
            val uri = Uri.parse(url)
            if (uri.isHierarchical) uri.getQueryParameter("fr2") ?: "" else ""
        } else ""
        val instrumentationData = InstrumentationData(
            screen = "srp_app",
            screenName = "srp_app",
            fr2 = fr2,
            pvid = WebNavigator.defaultPvid
        )

        logger.track(
            "srp_view",
            ScreenViewCategory.SCREEN_VIEW,
            EventCategory.SCREEN_VIEW,
            instrumentationData.toLoggingMap(context)
        )
    }

    fun setProgressVisible(isLoading: Boolean) {
        // INVISIBLE keeps the indicator's space in the layout, unlike GONE.
        progressIndicator?.visibility =
            if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        val viewModel = searchViewModel
        // Restores the session saved under this tab id by onSaveInstanceState, before super
        // restores the view hierarchy.
        getTabId()?.let { tabId ->
            viewModel.webViewSessionStorage.restore(search_web_view, tabId)
        }
        super.onViewStateRestored(savedInstanceState)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // On each touch-down on the search field it is made read-only again, the last query is
        // pushed to the shared title and the touch is logged.
        if (v == edit_text) {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                edit_text.keyListener = null
                edit_text.ellipsize = TextUtils.TruncateAt.END

                lastQuery?.let { mainViewModel.title.value = it }

                val instrumentationData = InstrumentationData(
                    screen = "srp_app",
                    screenName = "srp_app",
                    rspns = "upd",
                    slk = "open",
                    cncpt = "native",
                    sec = "search",
                    t2View = "result page"
                )
                logger.logTouch(
                    0L,
                    instrumentationData.toLoggingMap(context),
                    instrumentationData.toAnalyticsMap(context)
                )
            }
        }
        // The event is still passed to the view's own handling; a null view counts as handled.
        return v?.onTouchEvent(event) ?: true
    }

    fun updateVmParameter() {
        val url = search_web_view.url ?: return
        val uri = Uri.parse(url)
        val newUrl = if (uri.getQueryParameter("vm") != safeSearch) {
            val builder = uri.buildUpon()
            builder.clearQuery()
            uri.queryParameterNames.forEach {
                builder.appendQueryParameter(it, when (it) {
                    "vm" -> safeSearch
                    else -> uri.getQueryParameter(it)
                })
            }
            builder.build().toString()
        } else null
        newUrl?.let { url ->
            search_web_view.loadUrl(url)
        }
    }

    fun applySafeSearch(forced: Boolean) {
        // Does nothing while the fragment is detached from a context.
        val context = context ?: return
        var safeSearch: String = sharedPrefs.getString(
            "safe_search", context.resources
                .getString(R.string.preferences_safe_search_default_value)
        ) ?: context.resources
            .getString(R.string.preferences_safe_search_default_value)
        val excludedSafeSearchValues = context.resources.getStringArray(R.array.preferences_safe_search_exclude_values)
        // A stored value listed among the excluded values is treated as the default instead.
        for (excludedValue in excludedSafeSearchValues) {
            if (safeSearch == excludedValue) {
                safeSearch = context.resources.getString(R.string.preferences_safe_search_default_value)
                break
            }
        }
        // Unforced calls stop when the value is unchanged; forced calls, made after settings
        // return, always reassign it and re-check the URL.
        if (!forced) {
            if (safeSearch == this.safeSearch) return
            // Reading the tab id requires the fragment arguments to be set
            tabId
        }
        this.safeSearch = safeSearch
        updateVmParameter()
    }

    /**
     * These four values are kept for when the storage permission request (code 1) returns, and are
     * then handed to the download dialog.
     */
    @JvmField
    var downloadContentDisposition: String? = null
    @JvmField
    var downloadMimeType: String? = null
    @JvmField
    var downloadUrl: String? = null
    @JvmField
    var downloadUserAgent: String? = null
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1) {
            // Only the first grant result is checked; a denial or an empty result does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadUrl?.let {
                    showDownloadDialog(
                        requireContext(), it,
                        downloadContentDisposition, downloadUserAgent, downloadMimeType
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the activity's current fragment re-reads the setting; the cast requires the host to
        // be a SearchActivity.
        if ((this.activity as SearchActivity).currentFragment == this)
            applySafeSearch(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the web view session under the tab id, the counterpart of onViewStateRestored;
        // without a tab id nothing is saved.
        tabId?.let { tabId ->
            val viewModel: SearchViewModel = searchViewModel
            val webView: SearchWebView = search_web_view
            viewModel.webViewSessionStorage.save(webView, tabId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1010) {
            // As the mini browser answers it: the picked file, or null when nothing was picked
            pendingFileCallback?.onReceiveValue(data?.dataString?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(Uri.parse(it)) })
            pendingFileCallback = null
        }
        // Request 1001 returning OK forces the safe-search setting to be re-read and applied.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            applySafeSearch(true)
        }
    }

    fun getHostWithoutWww(currentUrl: String): String {
        return Uri.parse(currentUrl).host!!.removePrefix("www.")
    }

    // The file chooser's callback, answered by onActivityResult (request 1010).
    var pendingFileCallback: android.webkit.ValueCallback<Array<Uri>>? = null

    companion object {
        @JvmField
        val TAG: String = SearchFragment::class.java.simpleName

        /** Draws the page for the tab switcher and stores it as this tab's preview. */
        suspend fun capturePreview(webView: SearchWebView, fragment: SearchFragment) {
            try {
                // Without a tab id no preview is stored.
                val tabId = fragment.getTabId() ?: return
                val bitmap = fragment.previewGenerator!!.generatePreview(webView)
                val path = fragment.previewPersister!!.save(bitmap, tabId)
                fragment.searchViewModel.tabRepository.setTabImage(tabId, path)
            } catch (e: Exception) {
                // Any failure while drawing or saving ends the capture without changing the tab
                // image.
                e.message.toString()
            }
        }

        fun launchPreviewCapture(fragment: SearchFragment) {
            val webView = fragment.search_web_view ?: return
            fragment.previewJob?.cancel()
            // The job runs in GlobalScope, so it is not cancelled with the fragment; only the next
            // launch cancels it.
            fragment.previewJob = GlobalScope.launch { capturePreview(webView, fragment) }
        }
    }

    /**
     * Like the helpers below, it acts on the fragment passed in, not necessarily on this one.
     */
    fun collapseAppBar(fragment: SearchFragment) {
        if (fragment.search_web_view != null) {
            fragment.appBarLayout.setExpanded(false)
        }
    }

    fun focusWebView(fragment: SearchFragment, currentUrl: String) {
        // Only when the given URL is the view model's current one does the web view take focus and
        // the keyboard close.
        if (fragment.searchViewModel.isCurrentUrl(currentUrl)) {
            fragment.search_web_view?.requestFocus(View.FOCUS_DOWN)
            fragment.search_web_view?.let {
                it.hideKeyboard()
            }
        }
    }

    fun showToast(fragment: SearchFragment, msg: String) {
        // An empty message leaves the error view unchanged.
        if (msg.isNotEmpty()) {
            fragment.networkErrorView?.findViewById<TextView>(R.id.toast_title)?.text = msg
            NetworkUtils.toggleOnConnectivity(fragment.context, fragment.networkErrorView)
        }
    }

    fun updateNavigationButtons(fragment: SearchFragment) {
        fragment.search_web_view?.let { webView ->
            fragment.navi_container.setBackStatus(true)
            if (webView.canGoForward()) {
                webView.url?.let {
                    fragment.navi_container
                        .setForwardStatus(!fragment.searchViewModel.isCurrentUrl(it))
                }
            } else {
                fragment.navi_container.setForwardStatus(false)
            }
        }
    }

    fun updateTabCount(fragment: SearchFragment, tabs: List<*>) {
        // The tab box label shows the list size, for example "3" for three tabs.
        fragment.navi_container.tabBox?.text = "${tabs.size}"
    }

    /**
     * requireArguments throws without arguments; a missing or non-String value yields null.
     */
    override fun getTabId(): String? = requireArguments().get("TAB_ID_ARG") as? String
}
