/*
 * Builds and drives the home screen: search bar, bookmark strip, privacy feature list with "learn
 * more" links, region/language spinner, tab counter, version label and an optional add-widget
 * dialog. onCreateView may first preload a search web view into the SharedView singleton;
 * onViewCreated wires the views and observers; onStart loads the home tab and starts a preview job
 * once per instance; onResume refreshes bookmarks and region state. Layout positions come from
 * getScreenHeight, which places the drop-down button and then the search bar at half that height.
 * Spinner picks go to RegionLanguageSelectionListener, which uses the companion's
 * selectedRegionPosition and the fragment's regionLanguageChanged and userSelectingRegion flags to
 * choose between restarting at once, asking for confirmation, or only syncing state.
 */
package com.yahoo.onesearch.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.AnalyticsState
import app.bookmarks.BookmarkItem
import app.bookmarks.BookmarksViewModel
import app.config.ConfigLoader
import app.home.HomeDescAdapter
import app.home.HomeDescInfo
import app.setting.RegionLanguageAdapter
import app.home.FeatureBarObserver
import app.home.MoreBookmarksClickListener
import app.home.MoreMenuClickListener
import app.home.TabViewModel
import e.a.a.https.HttpsUpgrader
import onesearch.instrumentation.InstrumentationData
import e.a.a.search.api.SearchService
import app.ui.region.RegionLanguageItem
import app.search.SearchRepository
import app.search.SearchWebViewClient
import app.search.SharedView
import app.tabs.WebViewPreviewPersister
import app.tabs.PreviewGenerator
import app.tabs.TabRepository
import app.launch.LocaleResolver
import app.launch.NetworkUtils
import app.launch.UrlResolver
import app.launch.WebNavigator
import app.viewmodel.TabsViewModel
import app.widget.WidgetInstallChecker
import e.a.startup.AppStartupTracker
import com.bumptech.glide.Glide
import com.yahoo.onesearch.R
import com.yahoo.onesearch.SearchApp
import com.yahoo.onesearch.minibrowser.MiniBrowserActivity
import com.yahoo.onesearch.search.SearchActivity
import com.yahoo.onesearch.search.SearchWebView
import com.yahoo.onesearch.setting.CreditWebViewActivity
import com.yahoo.onesearch.setting.SettingActivity
import com.yahoo.onesearch.tabs.TabSwitcherActivity
import com.yahoo.onesearch.ui.BaseFragment
import com.yahoo.onesearch.ui.view.NavigationBar
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import e.a.a.scroll.OffsetScroller
import unnamed.DefaultBrowserClickListener
import unnamed.HomeClickListener
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment() {
    /**
     * preloadWebView skips the web view preload while this is null.
     */
    var appContext: Context? = null

    /**
     * Assigned in preloadWebView whenever a context exists, so it is only ready after onCreateView
     * has run; bookmark query clicks read it.
     */
    lateinit var searchNetworkManager: SearchService

    /**
     * Backs the TabViewModel that onViewCreated builds.
     */
    lateinit var tabRepository: TabRepository

    lateinit var previewGenerator: PreviewGenerator

    lateinit var previewPersister: WebViewPreviewPersister

    /**
     * The widget dialog is offered only when this reports that no widget is installed.
     */
    lateinit var widgetCapabilities: WidgetInstallChecker

    /**
     * Passed to the SearchWebViewClient of the preloaded web view.
     */
    lateinit var urlDetector: UrlResolver

    /**
     * Handed to the preloaded web view's client only when the http-to-https config flag is on.
     */
    lateinit var httpsUpgrader: HttpsUpgrader

    /**
     * Makes onStart load the home tab and start the preview job only on the first start of this
     * instance; openTabSwitcher redoes both on demand.
     */
    private var hasLoadedTabs = false
    /**
     * The preview coroutine last launched; startRootViewJob cancels it before launching a new one,
     * so at most one from this fragment runs at a time.
     */
    private var rootViewJob: Job? = null

    /**
     * Built in onViewCreated, so onStart, loadHomeTabs and onDestroyView all rely on that having
     * run first.
     */
    lateinit var homeViewModel: TabViewModel
    private val bookmarksViewModel: BookmarksViewModel by viewModels { viewModelFactory }

    /**
     * True when the next spinner selection event comes from code rather than from the user (a
     * cancel, or the view model's selected index). The listener reads it, treats that event as a
     * restore, and clears it.
     */
    var regionLanguageChanged = false
    /**
     * Set in onResume when the spinner's current item differs from the saved region and language;
     * the listener then applies a different pick at once with no confirmation dialog.
     */
    var userSelectingRegion = false
    /**
     * The activity's progress bar, not one in this fragment's layout; hidden on every start.
     */
    private var progressBar: ProgressBar? = null
    /**
     * The activity's error view, passed to NetworkUtils.toggleOnConnectivity when a tap happens
     * while offline.
     */
    var networkErrorView: View? = null

    /**
     * Kept so onPause can dismiss the widget dialog if it is showing.
     */
    private var widgetDialog: Dialog? = null

    /**
     * One span instance shared by all six description texts. A tap opens the privacy page when a
     * network is present, otherwise shows the error view, and is logged in both cases.
     */
    private val learnMoreSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            var isNetworkConnected = false
            val currentContext = context
            if (currentContext != null) {
                // A non-null activeNetworkInfo is taken to mean connected; no further state of
                // that network is checked.
                val cm = currentContext.applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (cm != null && cm.activeNetworkInfo != null) {
                    isNetworkConnected = true
                }
            }
            if (isNetworkConnected) {
                val browserContext = context
                if (browserContext != null) {
                    val url = WebNavigator.buildPrivacyUrl(browserContext)
                    WebNavigator.openCreditWebView(browserContext, url)
                }
            } else {
                NetworkUtils.toggleOnConnectivity(context, networkErrorView)
            }
            // The click is logged whether or not the page was opened.
            val data = InstrumentationData(screenName = "home", screen = "home",
                    slk = "learn_more", sec = "other",
                    pvid = WebNavigator.defaultPvid)
            logger.log(0, data.toLoggingMap(context), data.toAnalyticsMap(context))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            val res = resources
            // The theme-aware getColor overload exists from API 23 (M); older versions use the
            // overload without a theme.
            val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                res.getColor(R.color.aboutLinkColor, null)
            } else {
                res.getColor(R.color.aboutLinkColor)
            }
            ds.color = color
            ds.isUnderlineText = true
        }
    }

    companion object {
        /**
         * Lives in the companion, so every HomeFragment shares it and it outlives an activity
         * recreate within the same process; 0 until a pick is accepted or synced.
         */
        var selectedRegionPosition = 0
        val TAG: String = HomeFragment::class.java.simpleName

        /**
         * The tab id is stored under "TAB_ID_ARG", and getTabId reads it back. A fragment not
         * built here has no such argument, and getTabId would throw.
         */
        fun create(tabId: String?): HomeFragment {
            return HomeFragment().apply {
                arguments = Bundle().apply {
                    putString("TAB_ID_ARG", tabId)
                }
            }
        }
    }

    /**
     * Both lookups search the activity's view tree, so the hosting activity layout must hold these
     * ids. The preload runs before the home layout is inflated.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        progressBar = requireActivity().findViewById(R.id.search_activity_progress_bar)
        networkErrorView = requireActivity().findViewById(R.id.network_error)
        preloadWebView(inflater, container)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the tab observer added in onViewCreated for this view lifecycle.
        homeViewModel.tabs.removeObservers(viewLifecycleOwner)
    }

    /**
     * Builds the SearchRepository and then, only when appContext is set and neither native SA nor
     * the "perfEnable" flag is on, inflates the search layout into SharedView and starts loading
     * the home page URL in its web view. A later search screen can then pick up a page that is
     * already loading.
     */
    private fun preloadWebView(inflater: LayoutInflater, container: ViewGroup?) {
        val currentContext = context
        if (currentContext != null) {
            searchNetworkManager = SearchRepository(currentContext, sharedPrefs)
            // preload web view
            if (this.appContext != null) {
                if (!featureConfig.isNativeSAEnabled() &&
                        !featureConfig.getValue("perfEnable", "enable", false)) {

                    val preloader = SharedView.getInstance()
                    val repo = searchNetworkManager
                    val analyticsTracker = logger
                    val urlDetector = urlDetector
                    val browserEnabled = featureConfig.isBrowserEnabled()
                    // The upgrader and the analytics tracker go to the client together or not at
                    // all, both decided by this one flag.
                    val httpsEnabled = ConfigLoader.loadConfig(requireContext())
                            .isHttp2HttpsEnabled()
                    val upgrader = httpsUpgrader
                    val viewContainer = inflater.inflate(R.layout.fragment_search, container, false)
                    // The inflated view is stored in SharedView even if the web view lookup below
                    // finds nothing.
                    preloader.view = viewContainer

                    val webView = viewContainer?.findViewById<SearchWebView>(R.id.search_web_view)
                    if (webView != null) {
                        webView.configureSettings(true)

                        val client = SearchWebViewClient(
                                urlDetector,
                                browserEnabled,
                                if (httpsEnabled) { upgrader } else null,
                                if (httpsEnabled) { analyticsTracker } else null
                        )
                        // All three subjects are subscribed before loadUrl, so no page event from
                        // the first load is missed; errors in a subscription only print a stack
                        // trace.
                        client.commitSubject.subscribe({ webView.onPageCommitted(it) }, { it.printStackTrace() })
                        webView.setWebViewClient(client)
                        client.startedSubject.subscribe({ webView.onPageStarted(it) }, { it.printStackTrace() })
                        client.finishedSubject.subscribe({ webView.onPageFinished(it, analyticsTracker) },
                                { it.printStackTrace() })

                        // Runs before the first loadUrl, so the preloaded page starts from cleared
                        // web data.
                        webView.clearWebData()
                        webView.loadUrl(repo.homePageUrl)
                        // With MIXED_CONTENT_NEVER_ALLOW, an https page in this web view will not
                        // load http subresources.
                        webView.settings.mixedContentMode =
                                WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    }
                }
            }
        }
    }

    /**
     * Takes the full display height, removes the system bar gap (real minus app height, when
     * positive), then removes 32dp for the search bar and another 65dp. Example: real 2400px, app
     * 2270px, density 3 gives 2270 − 96 − 195 = 1979. The context must be an Activity or the casts
     * throw.
     */
    private fun getScreenHeight(): Int {
        val realMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getRealMetrics(realMetrics)
        val realHeight = realMetrics.heightPixels
        val displayMetrics = DisplayMetrics()
        val activity = context as Activity
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        val displayHeight = displayMetrics.heightPixels
        // realHeight and displayHeight both come from getRealMetrics, so this comes down to the
        // app height whenever the real height is larger, and to the real height otherwise.
        val usableHeight = realHeight - if (displayHeight > height) displayHeight - height else 0
        val searchBarHeight = NetworkUtils.dpToPx(32f).toInt()
        return usableHeight - searchBarHeight - NetworkUtils.dpToPx(65f).toInt()
    }

    /**
     * Clears the list and then fills it in three passes. The featured list shows only items whose
     * language and region match the saved locale, with titles. The home list runs only for the
     * user's country: items flagged onHomePage are shown and the rest are counted. The rank list
     * shows every item. Returns (items shown, home items not shown, featured list non-empty).
     * Example: 2 featured with 1 matching, 3 home with 1 flagged, 2 ranked gives (4, 2, true).
     */
    fun renderBookmarks(bookmarkItems: Triple<ArrayList<BookmarkItem>, ArrayList<BookmarkItem>, ArrayList<BookmarkItem>>?, isUserCountry: Boolean): Triple<Int, Int, Boolean> {
        var rankItemCount = 0
        requireView().findViewById<LinearLayout>(R.id.home_bookmarks_list)!!.removeAllViews()

        var userRegionBookmarks = false
        var homeItemCount = 0
        if (bookmarkItems != null) {
            // Featured bookmarks
            if (bookmarkItems.first.size > 0) {
                // Set as soon as the featured list has any item, even if no item matches the
                // locale.
                userRegionBookmarks = true
                for (item in bookmarkItems.first) {
                    val locale = LocaleResolver.resolveLocaleFromPrefs(context, sharedPrefs)
                    if (locale == Locale(item.language, item.region)) {
                        // rankItemCount both numbers the items in the order they are added (0, 1,
                        // 2…) and, after all passes, gives the total shown.
                        addBookmarkItem(rankItemCount++, item, true)
                    }
                }
            }

            // Home bookmarks
            if (isUserCountry && bookmarkItems.second.size > 0) {
                for (item in bookmarkItems.second) {
                    if (item.onHomePage) {
                        addBookmarkItem(rankItemCount++, item, false)
                    } else {
                        homeItemCount++
                    }
                }
            }

            // Rank bookmarks
            if (bookmarkItems.third.size > 0) {
                for (item in bookmarkItems.third) {
                    addBookmarkItem(rankItemCount++, item, false)
                }
            }
        }

        // The "more" button is wired and the container shown even when bookmarkItems is null and
        // the list stays empty.
        requireView().findViewById<ImageView>(R.id.bookmarks_more)!!.setOnClickListener(MoreBookmarksClickListener(this))
        requireView().findViewById<ConstraintLayout>(R.id.home_bookmarks_container)!!.visibility = View.VISIBLE

        return Triple(rankItemCount, homeItemCount, userRegionBookmarks)
    }

    /**
     * Inflates one item with the list as parent only for layout params, then appends it. Items
     * without a URL use a local icon, or a remote image with that icon as fallback, and only
     * featured ones show a title. Items with a URL load the domain's favicon. A tap either opens
     * the URL or runs a search.
     */
    private fun addBookmarkItem(position: Int, item: BookmarkItem, showTitle: Boolean) {
        val layoutInflater = LayoutInflater.from(context)
        val bookmark = layoutInflater.inflate(R.layout.home_bookmark_item, requireView().findViewById<LinearLayout>(R.id.home_bookmarks_list)!!, false) as LinearLayout
        bookmark.contentDescription = item.title
        val url = item.url
        // Image resource
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(item.image)) {
                // Icon
                bookmark.findViewById<ImageView>(R.id.bookmark_icon)!!.setImageResource(item.icon)
            } else {
                // Image
                Glide.with(this).load(item.image).error(item.icon)
                        .centerCrop()
                        .into(bookmark.findViewById<ImageView>(R.id.bookmark_icon)!!)
            }
            if (showTitle && item.title != null) {
                bookmark.findViewById<TextView>(R.id.bookmark_title)!!.text = item.title
                bookmark.findViewById<TextView>(R.id.bookmark_title)!!.visibility = View.VISIBLE
            }
        } else {
            // Favicon
            val domain = item.domain
            if (domain != null) {
                val icon = "$domain/favicon.ico"
                Glide.with(this)
                        .load(icon).error(item.icon)
                        .centerCrop()
                        .into(bookmark.findViewById<ImageView>(R.id.bookmark_icon)!!)
            }
        }
        bookmark.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Logged before the connectivity check, so taps made while offline are counted
                // too.
                logBookmarkClick(position, "item")
                var isNetworkConnected = false
                val currentContext = context
                if (currentContext != null) {
                    val cm = currentContext.applicationContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    if (cm != null && cm.activeNetworkInfo != null) {
                        isNetworkConnected = true
                    }
                }

                if (!isNetworkConnected) {
                    NetworkUtils.toggleOnConnectivity(context, networkErrorView)
                    return
                }
                if (url != null) {
                    if (featureConfig.isBrowserEnabled()) {
                        val searchActivity =
                                requireActivity() as SearchActivity
                        // The hosting activity must be a SearchActivity here or the cast throws.
                        searchActivity.search(url)
                    } else {
                        val browserContext = context
                        if (browserContext != null) {
                            val intent = Intent(browserContext, MiniBrowserActivity::class.java)
                                    .apply {
                                        putExtra("url", url)
                                    }
                            browserContext.startActivity(intent)
                            (browserContext as Activity).overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up)
                        }
                    }
                } else {
                    val searchContext = context
                    if (searchContext != null) {
                        val prefs = sharedPrefs
                        val activity = requireActivity()
                        val repository = searchNetworkManager
                        // Searches the query, or the title when there is no query; an item with
                        // neither throws on the !!.
                        val query = item.query ?: item.title!!
                        WebNavigator.searchWhenOnline(searchContext, prefs, activity, this@HomeFragment,
                                this@HomeFragment, repository, query, "bookmark-home")
                    }
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.home_bookmarks_list)!!.addView(bookmark)
    }

    fun logBookmarkClick(position: Int, target: String) {
        // The logged position is 1-based: the first item (position 0) is logged as pos 1.
        val data = InstrumentationData(pos = position + 1, screenName = "home", screen = "home",
                rspns = "new", slk = target, t2 = "bookmarks", sec = "bookmarks",
                t1 = "home", pvid = WebNavigator.defaultPvid, actn = "home_click",
                t3 = "header")
        logger.log(0, data.toLoggingMap(context), data.toAnalyticsMap(context))
    }

    override fun onPause() {
        super.onPause()
        // The dialog checked here is not declared in this class. Neither dialog is rebuilt on
        // resume; the widget dialog is only built in onViewCreated.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        if (widgetDialog != null && widgetDialog!!.isShowing) {
            widgetDialog!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Locale "xx"/"XX" shows the region-not-available view and makes it clickable; any other
        // locale hides it and turns clicks off; a null locale leaves it as it was.
        val locale = LocaleResolver.getLocale(context)
        if (locale != null) {
            if (locale.language == "xx" && locale.country == "XX") {
                val regionNotAvailableView = requireView()
                        .findViewById<View>(R.id.region_not_available)!!
                regionNotAvailableView.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.region_not_available)!!.isClickable = true
            } else {
                requireView().findViewById<View>(R.id.region_not_available)!!.isClickable = false
                requireView().findViewById<View>(R.id.region_not_available)!!.visibility = View.GONE
            }
        }
        if (intlSupportEnabled) {
            val currentContext = context
            val prefs = sharedPrefs
            // the spinner is shown on the settings page or when the chosen locale is not the app's current one
            val showRegionSpinner = currentContext is SettingActivity ||
                    LocaleResolver.resolveLocaleFromPrefs(currentContext, prefs) != SearchApp.currentLocale
            if (showRegionSpinner) {
                requireView().findViewById<Spinner>(R.id.region_language_spinner)!!.visibility =
                        View.VISIBLE
            }
            val region = sharedPrefs.getString("region", context?.getString(R.string.REGION_CODE))
            val language = sharedPrefs.getString("language", context?.getString(R.string.LANGUAGE_CODE))
            val selectedRegionItem = requireView().findViewById<Spinner>(R.id.region_language_spinner)!!.selectedItem as? RegionLanguageItem
            // Needs both codes to differ from the saved ones; a pick that changes only the region
            // or only the language leaves userSelectingRegion false, so the listener takes the
            // confirmation-dialog path.
            if (selectedRegionItem != null && selectedRegionItem.regionCode != region
                    && selectedRegionItem.languageCode != language) {
                userSelectingRegion = true
            }
        } else {
            // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
            requireView().findViewById<Spinner>(R.id.region_language_spinner)!!.visibility = View.INVISIBLE
        }
        // Load bookmarks
        if (featureConfig.isBookmarkEnabled() && featureConfig.isBookmarkEnabledOnHomeScreen()) {
            // Refreshes on every resume; results reach the screen through the bookmarksLiveData
            // observer registered in onViewCreated.
            bookmarksViewModel.refreshBookmarks(featureConfig.getFeaturedQueryLimit(),
                    featureConfig.getDefaultBookmarkLimit(), featureConfig.getFeatureBarExpiration())
        }
    }

    override fun getTabId(): String {
        // The cast also throws if create was given a null tab id.
        return requireArguments().get("TAB_ID_ARG") as String
    }

    private fun loadHomeTabs() {
        val url = WebNavigator.buildWebUrl(requireContext())
        // The title falls back to "Home" when there is no context.
        homeViewModel.updateHomeTab(getTabId(), context?.getString(R.string.tab_home) ?: "Home", url)
    }

    override fun onStart() {
        super.onStart()
        progressBar?.visibility = View.GONE

        // Called on every start with the current elapsed realtime.
        AppStartupTracker.logColdStartDisplay(logger, SystemClock.elapsedRealtime(), SearchActivity.TAG)

        if (!hasLoadedTabs) {
            loadHomeTabs()

            startRootViewJob()

            hasLoadedTabs = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout flags let content draw under the status bar, which is then filled with the
        // home background color.
        context?.let { statusBarContext ->
            val activity = activity
            val color = ContextCompat.getColor(statusBarContext, R.color.homeBackground)
            if (activity != null) {
                val window = activity.window
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = color
            }
        }

        context?.let { featureContext ->
            val descriptions = ArrayList<HomeDescInfo>()
            descriptions.add(HomeDescInfo(featureContext.getString(R.string.feature_no_cookies),
                    R.drawable.ic_no_cookies))
            descriptions.add(HomeDescInfo(featureContext.getString(R.string.feature_no_tracking),
                    R.drawable.ic_no_tracking))
            descriptions.add(HomeDescInfo(featureContext.getString(R.string.feature_no_history),
                    R.drawable.ic_no_history))
            descriptions.add(HomeDescInfo(featureContext.getString(R.string.feature_unfiltered),
                    R.drawable.ic_unfiltered))
            descriptions.add(HomeDescInfo(featureContext.getString(R.string.feature_links),
                    R.drawable.ic_links))
            descriptions.add(HomeDescInfo(featureContext.getString(R.string.feature_encryption),
                    R.drawable.ic_encryption))

            val adapter = HomeDescAdapter(descriptions)
            adapter.clickSubject.subscribe { showFeatureImage(it) }
            val recycleView = requireView().findViewById<RecyclerView>(R.id.recycle_view)!!
            recycleView.layoutManager = LinearLayoutManager(recycleView.context)
            recycleView.adapter = adapter
        }
        val versionNumPadding = NetworkUtils.dpToPx(60f).toInt()
        requireView().findViewById<TextView>(R.id.version_num)!!.setPadding(0, 0, 0, versionNumPadding)

        requireView().findViewById<TextView>(R.id.credit)!!.setOnClickListener {
            openCredits()
        }

        // Created before the observer below and before onStart calls loadHomeTabs.
        homeViewModel = TabViewModel(tabRepository)
        requireView().findViewById<NavigationBar>(R.id.navi_container)!!.setTabAddStatus(false)

        // The tab-add and tab-box buttons share the HomeClickListener class and differ only in its
        // first argument.
        requireView().findViewById<NavigationBar>(R.id.navi_container)!!.tabAdd?.setOnClickListener(HomeClickListener(0, this))
        requireView().findViewById<NavigationBar>(R.id.navi_container)!!.more?.setOnClickListener(MoreMenuClickListener(this))

        requireView().findViewById<NavigationBar>(R.id.navi_container)!!.tabBox?.setOnClickListener(HomeClickListener(1, this))

        val tabVisibility = if (featureConfig.isMultiTabEnabled()) View.VISIBLE else View.GONE
        requireView().findViewById<NavigationBar>(R.id.navi_container)!!.tabBox?.visibility =
                tabVisibility
        // Each change to the tab list rewrites the count on the tab box.
        homeViewModel.tabs.observe(viewLifecycleOwner, Observer { updateTabCount(it) })

        // configure region/language spinner
        if (intlSupportEnabled) {
            // Each new region list replaces the spinner's adapter.
            regionLanguageViewModel.regions.observe(viewLifecycleOwner,
                    Observer<List<RegionLanguageItem>> { regionLanguageList ->
                        val adapter = RegionLanguageAdapter(requireContext(),
                                R.layout.home_region_language_drop_down_selected,
                                regionLanguageList)
                        requireView().findViewById<Spinner>(R.id.region_language_spinner)!!.adapter = adapter
                    })
            // Unless the user is choosing, the flag marks the selection event that setSelection
            // will fire as a restore, so the listener shows no dialog for it.
            regionLanguageViewModel.selectedIndex.observe(viewLifecycleOwner,
                    Observer<Int> { position ->
                        if (!userSelectingRegion) {
                            regionLanguageChanged = true
                        }
                        requireView().findViewById<Spinner>(R.id.region_language_spinner)!!
                                .setSelection(position)
                    })
            // The selection is cleared without animation before the listener is attached.
            requireView().findViewById<Spinner>(R.id.region_language_spinner)!!
                    .setSelection(Spinner.INVALID_POSITION, false)
            requireView().findViewById<Spinner>(R.id.region_language_spinner)!!.onItemSelectedListener =
                    RegionLanguageSelectionListener(this)
        }

        requireView().findViewById<ConstraintLayout>(R.id.home_search_bar)!!.setOnClickListener(SearchBoxClickListener(0, this))

        // Bookmarks view model
        if (featureConfig.isBookmarkEnabled() && featureConfig.isBookmarkEnabledOnHomeScreen()) {
            // Each value of the enabled flag, with null read as true, is passed to the
            // FeatureBarObserver that renders incoming bookmark data.
            bookmarksViewModel.bookmarksEnabledLiveData.observe(viewLifecycleOwner,
                    Observer<Boolean> { result ->
                        bookmarksViewModel.bookmarksLiveData
                                .observe(viewLifecycleOwner, FeatureBarObserver(this, result ?: true))
                    })
        }

        // The search bar and the drop-down button share SearchBoxClickListener and differ only in
        // its first argument.
        requireView().findViewById<ImageView>(R.id.drop_down)!!.setOnClickListener(SearchBoxClickListener(1, this))

        // set learn more link
        if (context != null) {
            val learnMore = getString(R.string.learn_more)
            // The learn-more resource is split on "|" into alternative link texts. For example,
            // "Learn more|Details" gives two tokens, and a description that contains only
            // "Details" gets that word linked.
            val tokens = learnMore.trim().split("|")
            setLearnMoreText(requireView().findViewById<TextView>(R.id.no_cookies_description)!!,
                    getString(R.string.no_cookies_description), tokens)
            setLearnMoreText(requireView().findViewById<TextView>(R.id.no_tracking_description)!!,
                    getString(R.string.no_tracking_description), tokens)
            setLearnMoreText(requireView().findViewById<TextView>(R.id.no_history_description)!!,
                    getString(R.string.no_history_description), tokens)
            setLearnMoreText(requireView().findViewById<TextView>(R.id.links_description)!!,
                    getString(R.string.links_description), tokens)
            setLearnMoreText(requireView().findViewById<TextView>(R.id.unfiltered_description)!!,
                    getString(R.string.unfiltered_description), tokens)
            setLearnMoreText(requireView().findViewById<TextView>(R.id.encryption_description)!!,
                    getString(R.string.encryption_description), tokens)
        }
        var version = ""
        val packageContext = context
        if (packageContext != null) {
            try {
                val manager = packageContext.packageManager
                val info = manager.getPackageInfo(
                        packageContext.packageName, 0
                )
                // A null versionName gives an empty version; a missing package gives "0.0.0".
                version = info.versionName.orEmpty()
            } catch (e: PackageManager.NameNotFoundException) {
                version = "0.0.0"
            }
        }
        requireView().findViewById<TextView>(R.id.version_num)!!.text = resources.getString(R.string.version, version)
        // The drop-down button's top margin is the computed screen height, and the search bar sits
        // at half of it.
        val screenHeight = updateDropDownMargin()
        updateSearchBarMargin(screenHeight)
        val isSetDefaultBrowserVisible = sharedPrefs.getBoolean("show_setting_default_browser", false)
        if (isSetDefaultBrowserVisible) {
            requireView().findViewById<View>(R.id.default_browser_container)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.default_browser_container)!!.visibility = View.GONE
        }
        // The close and set buttons share DefaultBrowserClickListener and differ only in its first
        // argument.
        requireView().findViewById<ImageView>(R.id.browser_close)!!.setOnClickListener(DefaultBrowserClickListener(0, this))
        requireView().findViewById<TextView>(R.id.browser_set)!!.setOnClickListener(DefaultBrowserClickListener(1, this))

        // Show add widget dialog
        val widgetContext = requireContext()
        // The dialog needs all of these: the feature flag, at least minSession logged sessions
        // (default 5), a last session more than 25 s ago, a last request older than intervalDay
        // days (default 7), no installed widget, and pin support. Example: with 7 days the cutoff
        // is now − 604,800,000 ms, so a request made 8 days ago allows the dialog.
        if (featureConfig.getValue("widgetDialog", "enable", false)) {
            var showDialog = false
            val sharedPreferences = sharedPrefs
            val loggedUserSessions = sharedPreferences.getStringSet("logged_user_sessions", mutableSetOf<String>())
            val config = ConfigLoader.loadConfig(widgetContext)
            if (loggedUserSessions!!.size >= config.getValue<Number>("widgetDialog", "minSession", 5).toInt()) {
                val lastSessionTs = sharedPreferences.getLong("last_user_session", 0)
                // A session logged within the last 25 s suppresses the dialog.
                if (lastSessionTs > System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(25, TimeUnit.SECONDS)) {
                    // If we have just logged in don't show the dialog
                    showDialog = false
                } else {
                    val lastDialogTsMs = sharedPreferences.getLong("last_widget_dialog_request", 0)
                    val dialogRequestInterval = config.getValue<Number>("widgetDialog", "intervalDay", 7)
                    showDialog = lastDialogTsMs < System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(dialogRequestInterval.toLong(), TimeUnit.DAYS)
                }
            }
            if (showDialog) {
                if (!widgetCapabilities.hasInstalledWidgets() && AppWidgetManager.getInstance(widgetContext).isRequestPinAppWidgetSupported) {
                    val dialog = Dialog(widgetContext)
                    val dialogView = LayoutInflater.from(widgetContext).inflate(R.layout.dialog_container, null)
                    val window = dialog.window
                    if (window != null) {
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        // A transparent window that does not dim what is behind it, spanning the
                        // full width at the bottom.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                        val attributes = window.attributes
                        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                        attributes.gravity = Gravity.BOTTOM
                        window.setContentView(dialogView, attributes)
                        val width = WindowManager.LayoutParams.MATCH_PARENT
                        val height = WindowManager.LayoutParams.WRAP_CONTENT
                        window.setLayout(width, height)
                    }
                    // Stored before show so onPause can dismiss it.
                    widgetDialog = dialog
                    dialog.show()
                    val okBtn = dialog.findViewById<Button>(R.id.dialogOkButton)!!
                    val noBtn = dialog.findViewById<Button>(R.id.dialogNoButton)!!
                    // Both buttons write "last_widget_dialog_request", so either answer restarts
                    // the interval.
                    okBtn.setOnClickListener {
                        requestWidgetPin()
                        dialog.dismiss()
                    }
                    noBtn.setOnClickListener {
                        logWidgetNoClick()
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * In landscape the search bar follows getScreenHeight while the drop-down is pinned 15dp below
     * the bookmarks container; in portrait both go back to screen-height based margins.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val height = getScreenHeight()
            updateSearchBarMargin(height)
            val params = ConstraintLayout.LayoutParams(NetworkUtils.dpToPx(32f).toInt(), NetworkUtils.dpToPx(32f).toInt())
            val marginTop = NetworkUtils.dpToPx(15f).toInt()
            params.topToBottom = requireView().findViewById<ConstraintLayout>(R.id.home_bookmarks_container)!!.id
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.setMargins(0, marginTop, 0, 0)
            requireView().findViewById<ImageView>(R.id.drop_down)!!.layoutParams = params
        } else {
            val height = updateDropDownMargin()
            updateSearchBarMargin(height)
        }
    }

    /**
     * Shows target in the view with its first occurrence of token made clickable; false when the
     * token does not occur.
     */
    private fun linkToken(view: TextView, target: String, token: String, span: ClickableSpan): Boolean {
        val start = target.indexOf(token)
        val text = SpannableString(target)
        if (start >= 0) {
            // The span covers the token exactly. The movement method is set only when a link
            // exists, so taps on it reach the span.
            text.setSpan(span, start, start + token.length, 0)
            view.movementMethod = LinkMovementMethod.getInstance()
        }
        // The text is set even when there is no match, so the view then shows plain target text.
        view.text = text
        return start >= 0
    }

    private fun scrollToSection(scrollView: NestedScrollView, anchor: View, list: RecyclerView) {
        // Posting runs the scroller later on the UI thread, after the current callback has
        // returned.
        scrollView.post(OffsetScroller(scrollView, anchor, list))
    }

    /**
     * With no matching token the view ends up with the plain text from the last attempt; with an
     * empty token list the view's text is not touched.
     */
    private fun setLearnMoreText(view: TextView, target: String, tokens: List<String>) {
        for (token in tokens) {
            // The loop stops at the first token for which linkToken returns true. Later tokens are not
            // tried.
            if (linkToken(view, target, token, learnMoreSpan)) {
                break
            }
        }
    }

    /**
     * Activity-scoped, so the same instance is returned to every fragment of that activity that
     * asks for it.
     */
    val mainViewModel: TabsViewModel by activityViewModels { viewModelFactory }

    /**
     * Refreshes the home tab entry and restarts the preview capture before opening the switcher
     * for this tab id.
     */
    fun openTabSwitcher() {
        loadHomeTabs()
        startRootViewJob()
        activity?.startActivity(TabSwitcherActivity.createIntent(context as Activity, getTabId()))
        activity?.overridePendingTransition(R.anim.tab_anim_fade_in, R.anim.slide_to_bottom)
    }

    /**
     * Does nothing without an activity window. GlobalScope ties the job to no lifecycle; it ends
     * on its own or when the next call cancels it.
     */
    private fun startRootViewJob() {
        val activity = activity
        val rootView = activity?.window?.decorView?.rootView
        if (rootView != null) {
            rootViewJob?.cancel()
            rootViewJob = GlobalScope.launch {
                SavePreviewCoroutine(rootView, this@HomeFragment).run()
            }
        }
    }

    // Adjust the height of drop down
    @SuppressLint("ResourceType") private fun updateDropDownMargin(): Int {
        val params = ConstraintLayout.LayoutParams(NetworkUtils.dpToPx(32f).toInt(), NetworkUtils.dpToPx(32f).toInt())
        val height = getScreenHeight()
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.setMargins(0, height, 0, 0)
        requireView().findViewById<ImageView>(R.id.drop_down)!!.layoutParams = params
        return height
    }

    // Adjust the height of search bar
    private fun updateSearchBarMargin(height: Int) {
        val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD, NetworkUtils.dpToPx(58f).toInt())
        val searchMarginTop = height / 2
        val margin = NetworkUtils.dpToPx(30f).toInt()
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.setMargins(margin, searchMarginTop, margin, 0)
        requireView().findViewById<ConstraintLayout>(R.id.home_search_bar)!!.layoutParams = params
    }

    fun showFeatureImage(position: Int) {
        // Positions outside 0–5 do nothing.
        when (position) {
            0 -> {
                scrollToSection(requireView().findViewById<NestedScrollView>(R.id.scroll_view)!!,
                        requireView().findViewById<ImageView>(R.id.no_tracking_feature)!!,
                        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!)
            }
            1 -> {
                scrollToSection(requireView().findViewById<NestedScrollView>(R.id.scroll_view)!!,
                        requireView().findViewById<ImageView>(R.id.no_history_feature)!!,
                        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!)
            }
            2 -> {
                scrollToSection(requireView().findViewById<NestedScrollView>(R.id.scroll_view)!!,
                        requireView().findViewById<ImageView>(R.id.unfiltered_feature)!!,
                        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!)
            }
            3 -> {
                scrollToSection(requireView().findViewById<NestedScrollView>(R.id.scroll_view)!!,
                        requireView().findViewById<ImageView>(R.id.links_feature)!!,
                        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!)
            }
            4 -> {
                scrollToSection(requireView().findViewById<NestedScrollView>(R.id.scroll_view)!!,
                        requireView().findViewById<ImageView>(R.id.encryption_feature)!!,
                        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!)
            }
            5 -> {
                scrollToSection(requireView().findViewById<NestedScrollView>(R.id.scroll_view)!!,
                        requireView().findViewById<ImageView>(R.id.footer)!!,
                        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!)
            }
        }
    }

    private fun openCredits() {
        val context = requireContext()
        val intent = Intent(context, CreditWebViewActivity::class.java)
        // The credits page is a bundled asset file; the transition is applied only when the
        // context is an Activity.
        intent.putExtra("url", "file:///android_asset/credits.html")
        context.startActivity(intent)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_left)
        }
    }

    private fun updateTabCount(tabs: List<*>) {
        // Shows the number of tabs, e.g. "3" for three tabs.
        requireView().findViewById<NavigationBar>(R.id.navi_container)!!.tabBox?.text = tabs.size.toString()
    }

    private fun requestWidgetPin() {
        // The pin request needs API 26 (O) and a context. Logging and storing the request time
        // happen in every case, so the interval restarts even when no pin was requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val componentName = context?.let { ComponentName(it, "com.yahoo.onesearch.widget.SearchWidget") }
            componentName?.let {
                AppWidgetManager.getInstance(context).requestPinAppWidget(componentName, null, null)
            }
        }

        val instrumentationData = InstrumentationData(screenName = "home", screen = "home",
                slk = "widget_add_btn", sec = "widget_dialog",
                pvid = WebNavigator.defaultPvid)
        logger.log(0, instrumentationData.toLoggingMap(context),
                instrumentationData.toAnalyticsMap(context))

        val editor = sharedPrefs.edit()
        editor.putLong("last_widget_dialog_request", System.currentTimeMillis())
        editor.apply()
    }

    private fun logWidgetNoClick() {
        val instrumentationData = InstrumentationData(screenName = "home", screen = "home",
                slk = "widget_no_btn", sec = "widget_dialog",
                pvid = WebNavigator.defaultPvid)
        logger.log(0, instrumentationData.toLoggingMap(context),
                instrumentationData.toAnalyticsMap(context))
        val editor = sharedPrefs.edit()
        editor.putLong("last_widget_dialog_request", System.currentTimeMillis())
        editor.apply()
    }

    fun markNativeSaStartTime() {
        // A nanoTime value is only meaningful when subtracted from another nanoTime reading in the
        // same process. The two prefs writes are applied as separate edits.
        val start = System.nanoTime()
        sharedPrefs.edit().putLong("native_sa_page_start_time", start).apply()
        sharedPrefs.edit().putBoolean("log_native_sa_latency", true).apply()
    }
}

/**
 * Reacts to region/language spinner picks. HomeFragment.selectedRegionPosition holds the last
 * accepted spinner position, and every branch below compares against it or writes it.
 */
class RegionLanguageSelectionListener constructor(val fragment: HomeFragment) : AdapterView.OnItemSelectedListener {
    /**
     * No state changes when the selection is cleared.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * First tells the adapter which position to highlight, then decides what the pick means. If it
     * equals the last accepted position nothing else happens. Otherwise a restore only syncs that
     * position, a pick made while the user is choosing restarts the activity, and any other pick
     * logs the click and asks for confirmation.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val spinner = fragment.requireView().findViewById<Spinner>(R.id.region_language_spinner)!!
        val adapter = spinner.adapter as RegionLanguageAdapter
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        // a selection restored after a cancelled dialog is not a change by the user
        val saveSelection = !fragment.regionLanguageChanged
        // Clearing both flags uses up the restore marker, so the next event is judged afresh.
        if (!saveSelection) {
            fragment.regionLanguageChanged = false
            fragment.userSelectingRegion = false
        }
        // Example: accepted position 2 and a restore to 2 after a cancel leaves everything as it
        // is.
        if (HomeFragment.selectedRegionPosition != position) {
            if (saveSelection) {
                if (fragment.userSelectingRegion) {
                    // The position is stored before recreate so it carries into the rebuilt
                    // activity.
                    HomeFragment.selectedRegionPosition = position
                    fragment.activity?.recreate()
                } else {
                    // The same clickData is logged here and again on confirm or cancel, so all
                    // three events share the label and pvid.
                    val label = fragment.regionLanguageViewModel.labelAt(position)
                    // The pvid here comes from AnalyticsState.pageViewId rather than
                    // WebNavigator.defaultPvid.
                    val clickData = InstrumentationData(screen = "home", screenName = "home", ltxt = label, slk = "region_lang", pvid = AnalyticsState.pageViewId)
                    fragment.logger.logEvent(0L, clickData.toLoggingMap(fragment.context), clickData.toAnalyticsMap(fragment.context))
                    val activity: Activity? = fragment.activity
                    // Without an activity no dialog is shown and selectedRegionPosition keeps its
                    // old value.
                    if (activity != null) {
                        val dialog = Dialog(activity)
                        val inflater = LayoutInflater.from(activity)
                        val dialogView: View = inflater.inflate(R.layout.dialog_change_locale, null)
                        val window: Window? = dialog.window
                        if (null != window) {
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            val layoutParams: WindowManager.LayoutParams = window.attributes
                            layoutParams.gravity = Gravity.CENTER
                            window.setContentView(dialogView, layoutParams)
                        }
                        dialog.show()
                        val confirmBtn = dialog.findViewById<Button>(R.id.confirm_button)
                        // The confirm listener receives the position and the click data so it can
                        // store the one and log the other.
                        confirmBtn?.setOnClickListener(DialogConfirmListener(dialog, fragment.requireActivity(), this, position, clickData))
                        val cancelBtn  = dialog.findViewById<Button>(R.id.cancel_button)
                        cancelBtn?.setOnClickListener(LocaleCancelClickListener(dialog, this, position, clickData))
                        // the back key or a tap outside cancels as the cancel button does
                        dialog.setOnCancelListener { LocaleCancelClickListener(dialog, this, position, clickData).onClick(dialogView) }
                    }
                }
            } else {
                // A restored selection only brings selectedRegionPosition back in line with the
                // spinner.
                HomeFragment.selectedRegionPosition = position
            }
        }
    }

    /**
     * Accepts the position, logs the same click data again, and restarts SearchActivity. cancel(),
     * unlike dismiss(), also runs any cancel listener set on the dialog.
     */
    class LocaleConfirmClickListener constructor(private val dialog: Dialog, private val activity: Activity, private val listener: RegionLanguageSelectionListener, private val position: Int, private val clickData: InstrumentationData) : View.OnClickListener {
        override fun onClick(v: View) {
            // Written to the companion before the restart, so it survives the cleared task within
            // the same process.
            HomeFragment.selectedRegionPosition = position

            // log a click on the confirm (submit) button
            listener.fragment.logger.logEvent(0L, clickData.toLoggingMap(listener.fragment.context), clickData.toAnalyticsMap(listener.fragment.context))
            dialog.cancel()

            // return to the home screen
            Intent(activity, SearchActivity::class.java).let {
                // CLEAR_TASK with NEW_TASK ends every activity in the task and starts
                // SearchActivity as its only one.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(it)
            }
        }
    }

    /**
     * Sets regionLanguageChanged before moving the spinner back, so the resulting selection event
     * is treated as a restore. Example: accepted 2, picked 5, cancel puts the spinner on 2, the
     * listener clears the flags, and since 2 equals the accepted position nothing more happens.
     */
    class LocaleCancelClickListener constructor(private val dialog: Dialog, private val listener: RegionLanguageSelectionListener, private val position: Int, private val clickData: InstrumentationData) : View.OnClickListener {
        override fun onClick(v: View) {
            listener.fragment.regionLanguageChanged = true
            (listener.fragment.requireView().findViewById<Spinner>(R.id.region_language_spinner)!!).setSelection(HomeFragment.selectedRegionPosition)
            listener.fragment.logger.logEvent(0L, clickData.toLoggingMap(listener.fragment.context), clickData.toAnalyticsMap(listener.fragment.context))
            dialog.dismiss()
        }
    }
}
