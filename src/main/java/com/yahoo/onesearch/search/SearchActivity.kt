/*
 * Hosts one fragment per tab in a single container and switches the shown tab among a home page, a
 * search assist page and a results page. Home and results fragments are tagged with the tab id,
 * while assist fragments are tagged with the class simple name plus the tab id, so a lookup by tab
 * id never finds an assist fragment. currentFragment is the shared state: every switch reads it to
 * get the tab id and sets it after committing. Intents that arrive before tab loading finishes are
 * held in pendingIntent, and openTab later turns them into a search, sometimes after a
 * confirmation dialog.
 */
package com.yahoo.onesearch.search

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.config.ConfigLoader
import onesearch.instrumentation.InstrumentationData
import app.launch.LocaleResolver
import app.launch.WebNavigator
import app.main.BaseActivity
import app.search.DialogDismissListener
import app.search.DismissAndSearchListener
import app.search.SearchActivityObserver
import app.search.SearchListObserver
import app.search.SearchStringObserver
import app.search.SharedView
import app.tabs.InitState
import app.tabs.Tab
import app.tabs.TabStateProvider
import app.tabs.WebViewSessionStorage
import com.yahoo.onesearch.R
import com.yahoo.onesearch.home.HomeFragment
import com.yahoo.onesearch.searchAssist.SearchAssistFragment
import com.yahoo.onesearch.setting.SettingActivity
import com.yahoo.onesearch.ui.BaseFragment
import app.viewmodel.TabsViewModel
import dagger.android.AndroidInjection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Also a coroutine scope, so the launch calls in this class run on the main thread under one
 * SupervisorJob.
 */
class SearchActivity : BaseActivity(), CoroutineScope {

    /**
     * With a SupervisorJob, one failed launch such as clearAllTabs does not cancel the other
     * coroutines started here.
     */
    private val job = SupervisorJob() + Dispatchers.Main

    override val coroutineContext: CoroutineContext
        get() = job

    @Inject
    lateinit var webViewSessionStorage: WebViewSessionStorage

    @Inject
    lateinit var dataClearer: TabStateProvider

    /**
     * The view model is created lazily on first access, which happens in onCreate after injection
     * has set viewModelFactory. Reading it earlier would throw because the lateinit factory is
     * still unset.
     */
    private val viewModel: TabsViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The fragment now shown. It is null until the first tab fragment is committed.
     */
    var currentFragment: BaseFragment? = null

    /**
     * Set by onNewIntent. It is read and cleared only in openTab, when openTab builds a new
     * fragment for a tab.
     */
    private var pendingIntent: Intent? = null

    /**
     * Set from the widget extra on every new intent. openTab clears it when it uses the flag for
     * the next new tab fragment.
     */
    private var widgetSearchPending = false


    /**
     * The tab id comes from the current fragment. From home, the status bar is also restyled. Any
     * other fragment type, such as an assist page already on screen, returns with no change. The
     * lookup tag joins the class simple name and the tab id: tab "t1" gives
     * "SearchAssistFragmentt1", and a null id gives "SearchAssistFragmentnull".
     */
    fun showSearchAssist(searchBarUrl: String? = null) {
        val currentTabId = when (currentFragment) {
            null -> null
            is SearchFragment -> (currentFragment as SearchFragment).tabId
            is HomeFragment -> {
                val tabId = (currentFragment as HomeFragment).tabId
                val statusBarColor = ContextCompat.getColor(this, R.color.saStatueBarColor)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = statusBarColor
                tabId
            }
            else -> return
        }
        val searchAssistFragment =
            supportFragmentManager.findFragmentByTag(SearchAssistFragment::class.java.simpleName + currentTabId)
                as? SearchAssistFragment
                ?: SearchAssistFragment().apply {
                    arguments = Bundle().apply {
                        putString("TAB_ID_ARG", currentTabId)
                        putString("SEARCH_BAR_URL", searchBarUrl)
                    }
                }
        switchFragment(searchAssistFragment, SearchAssistFragment::class.java.simpleName + currentTabId)
        currentFragment = searchAssistFragment
    }

    /**
     * If a results page is already shown, it only pushes a non-null query into searchQueryData and
     * returns without a fragment transaction. From home, from assist, or with no current fragment,
     * it moves to the tab's results fragment.
     */
    private fun showSearchFragment(query: String?) {
        val currentTabId = when (currentFragment) {
            null -> null
            is SearchFragment -> {
                query?.let { q -> (currentFragment as SearchFragment).searchQueryData.value = q }
                return
            }
            is HomeFragment -> (currentFragment as HomeFragment).tabId
            is SearchAssistFragment -> (currentFragment as SearchAssistFragment).tabId
            else -> return
        }
        // The tab-id tag may belong to the tab's home fragment. In that case the cast gives null
        // and a new results fragment is built, and switchFragment then removes the home fragment
        // because it has the same tab id.
        val existingFragment = supportFragmentManager.findFragmentByTag(currentTabId)
            as? SearchFragment
        val searchFragment = if (existingFragment == null) {
            SearchFragment().apply {
                arguments = Bundle().apply {
                    putString("TAB_ID_ARG", currentTabId)
                    query?.let { q -> putString("url_with_encrypted_query", q) }
                }
            }
        } else {
            // An existing page gets the query through its LiveData rather than through arguments.
            // A null query leaves its content unchanged.
            query?.let { existingFragment.searchQueryData.value = it }
            existingFragment
        }
        switchFragment(searchFragment, currentTabId)
        currentFragment = searchFragment
    }

    /**
     * switch to showing the SearchFragment.
     * It'll redirect the search result if there is an encrypted query in the URL
     */
    fun search(query: String?) {
        // The shared view is hidden before the results page is shown.
        SharedView.getInstance().isVisible = false
        showSearchFragment(query)
    }

    /**
     * Does nothing when the target is already current. Otherwise it hides the current fragment and
     * shows or adds the target. It then hides every other added fragment and removes any other
     * BaseFragment whose tabId equals the tag. With a tab-id tag, this keeps one home or results
     * fragment per tab and drops that tab's assist fragment. With an assist tag, no tabId matches,
     * so the tab's home or results fragment stays hidden for back navigation.
     */
    private fun switchFragment(fragment: Fragment, tag: String?) {
        if (fragment == currentFragment) {
            return
        }
        supportFragmentManager.beginTransaction().apply {
            currentFragment?.let { hide(it) }
            if (fragment.isAdded) {
                show(fragment)
            } else {
                add(R.id.activity_search_root, fragment, tag)
            }
            supportFragmentManager.fragments.forEach {
                if (it != fragment && it.isAdded) {
                    hide(it)
                }
                if (it != fragment && it is BaseFragment && it.tabId == tag) {
                    remove(it)
                }
            }
        }.commit()
    }

    /**
     * From a results page that can be found under its tab id, back goes to home. Otherwise only
     * the assist page gets custom handling, and every other case uses the default back behavior.
     */
    override fun onBackPressed() {
        if (currentFragment is SearchFragment &&
            supportFragmentManager.findFragmentByTag((currentFragment as SearchFragment).tabId) != null
        ) {
            showHome()
            return
        }
        val fragment = currentFragment
        if (fragment is SearchAssistFragment) {
            fragment.clearSuggestions()
            // When nothing is tagged with the tab id, a new home fragment is built here only to
            // choose the home branch. showHome then looks up or creates its own home fragment.
            val fragmentToSwitchBack = supportFragmentManager.findFragmentByTag(fragment.tabId)
                ?: HomeFragment.create(fragment.tabId)

            if (fragmentToSwitchBack is HomeFragment) {
                showHome()
                val homeBackgroundColor = ContextCompat.getColor(this, R.color.homeBackground)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = homeBackgroundColor
            } else {
                // Returns to the tab's results page. The null query leaves the page's current
                // content as it is.
                showSearchFragment(null)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        findViewById<ProgressBar?>(R.id.search_activity_progress_bar)?.visibility =
            View.VISIBLE
        // Injection must run before super.onCreate and before any use of dataClearer or viewModel.
        AndroidInjection.inject(this)
        dataClearer.isInitialized.toString()
        // Saved state is passed only once the tab state provider is initialized. Otherwise
        // super.onCreate receives null, so fragments are not restored from an earlier instance.
        super.onCreate(if (dataClearer.isInitialized) savedInstanceState else null)
        // A new page view id is made for each activity creation. openTab reads it when logging
        // widget searches.
        WebNavigator.defaultPvid = UUID.randomUUID().toString()
        setContentView(R.layout.activity_search)
        viewModel.apply {
            // The tab, selection and title observers are attached only after loading reports true.
            loading.observe(this@SearchActivity, {
                observeViewModel(this@SearchActivity, it)
            })

            dataClearer.observeLoadState().observeForever(loadingObserver)
        }
        // The launching intent goes through the same path as intents delivered later.
        onNewIntent(intent)
        ConfigLoader.loadConfig(this).configValues.toString()
        ConfigLoader.loadConfig(this).isNativeSAEnabled()
    }

    override fun onDestroy() {
        super.onDestroy()
        // These are the three LiveData objects that observeViewModel observes with this activity
        // as owner.
        viewModel.tabs.removeObservers(this)
        viewModel.selectedTab.removeObservers(this)
        viewModel.title.removeObservers(this)
    }

    /**
     * handle new intent when app already in background, one scenario is the app received
     * a intent with search keyword
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Once loading has finished, an intent with a data URI is stored and all tabs are cleared.
        // A newly created tab fragment in openTab then consumes it.
        if (dataClearer.observeLoadState().value == InitState.FINISHED) {
            intent?.data?.also {
                pendingIntent = intent
                launch {
                    viewModel.clearAllTabs()
                }
            }

            // The extra is removed after use so that handling the same intent again does not
            // repeat the search.
            intent?.getStringExtra("url_with_encrypted_query")?.also {
                showSearchFragment(it)
                intent.removeExtra("url_with_encrypted_query")
            }
        } else {
            // Before loading finishes, the whole intent is deferred, including any encrypted query
            // extra.
            pendingIntent = intent
        }

        intent?.let {
            // An intent without the extra resets the flag to false, and a true value clears every
            // tab.
            widgetSearchPending = it.getBooleanExtra("WIDGET_SEARCH_EXTRA", false)
            if (widgetSearchPending) {
                launch {
                    viewModel.clearAllTabs()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A locale change made from the settings screen deletes all stored tabs. The deletion runs
        // in GlobalScope rather than in this activity's scope.
        if (LocaleResolver.localeChanged && LocaleResolver.activityClass == SettingActivity::class.java) {
            GlobalScope.launch {
                closeTabs(this@SearchActivity)
            }
        }
    }

    private fun showHome() {
        // The home page is always shown in portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Works only from a results page, from an assist page, or with no current fragment. With
        // no current fragment, a home fragment is created for a null tab id.
        val currentTabId = when (currentFragment) {
            null -> null
            is SearchFragment -> (currentFragment as SearchFragment).tabId
            is SearchAssistFragment -> (currentFragment as SearchAssistFragment).tabId
            else -> return
        }
        // If the tab-id tag holds a results fragment, the cast gives null and a new home fragment
        // is created. switchFragment then removes that results fragment and the tab's assist
        // fragment, because they share the tab id.
        val homeFragment =
            supportFragmentManager.findFragmentByTag(currentTabId) as? HomeFragment
                ?: HomeFragment.create(currentTabId)

        switchFragment(homeFragment, currentTabId)
        currentFragment = homeFragment
    }

    // The results page's file chooser (request 1010) is started by the activity and answered by the page
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1010) currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        super.onStop()
        // The keyboard is set to stay hidden when the window returns.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    companion object {
        @JvmField
        val TAG = SearchActivity::class.java.simpleName

        /**
         * Removes every BaseFragment whose tabId matches no tab in the list. A null list does
         * nothing, and an empty list makes every BaseFragment stale.
         */
        @JvmStatic
        fun removeStaleFragments(activity: SearchActivity, allTabs: List<Tab>?) {
            allTabs ?: return
            val staleFragments = activity.supportFragmentManager.fragments
                .mapNotNull { it as? BaseFragment }
                .filter { fragment ->
                    allTabs.none { tab ->
                        tab.tabId == fragment.tabId
                    }
                }
                .apply {
                    // This returns from removeStaleFragments itself, through the inline apply, so
                    // no empty transaction is committed.
                    if (isEmpty()) return
                }
            activity.supportFragmentManager.beginTransaction()
                .apply {
                    staleFragments.forEach { fragment ->
                        remove(fragment)
                    }
                }.commit()
        }

        @JvmStatic
        fun observeViewModel(activity: SearchActivity, loadFinished: Boolean) {
            // A false load state attaches nothing. Each call with true attaches new observer
            // instances.
            if (loadFinished) {
                activity.viewModel.selectedTab.observe(
                    activity,
                    SearchActivityObserver(activity)
                )
                activity.viewModel.tabs.observe(
                    activity,
                    SearchListObserver(activity)
                )
                activity.viewModel.title.observe(
                    activity,
                    SearchStringObserver(activity)
                )
            }
        }

        @JvmStatic
        fun getViewModelOf(activity: SearchActivity) = activity.viewModel

        @JvmStatic
        fun closeTabs(activity: SearchActivity) {
            // All tabs are deleted through the repository.
            activity.viewModel.tabRepository.deleteAll()
        }

        /**
         * Does nothing for a null tab id or for the tab already shown. A new fragment is chosen in
         * this order: a results page restoring a saved WebView session, then a pending widget
         * search, then a home page. The lookup uses the tab id, so an existing assist fragment for
         * the tab is not found there.
         */
        @JvmStatic
        fun openTab(activity: SearchActivity, tabId: String?) {
            tabId ?: return
            if (activity.currentFragment?.tabId == tabId) {
                return
            }
            var fragmentTag = tabId
            val existedFragment =
                activity.supportFragmentManager.findFragmentByTag(tabId) as? BaseFragment
            if (existedFragment == null) {
                val fragment = if (activity.webViewSessionStorage.sessions[tabId] != null) {
                    SearchFragment().apply {
                        arguments = Bundle().apply {
                            putString("TAB_ID_ARG", tabId)
                            putBoolean("RESTORE_WEBVIEW_STATE", true)
                        }
                    }
                } else if (activity.widgetSearchPending) {
                    activity.widgetSearchPending = false
                    // The widget search is logged with fixed origin fields and the page view id
                    // set in onCreate.
                    val instrumentationData = InstrumentationData(
                        fr = "widget",
                        sec = "widget",
                        rspns = "new",
                        slk = "search_box",
                        screen = "search",
                        pvid = WebNavigator.defaultPvid,
                        p_e_origin = "widget"
                    )
                    activity.logger.logEvent(
                        "widget_search",
                        app.tracking.EventCategory.UNCATEGORIZED,
                        instrumentationData.toLoggingMap(activity)
                    )
                    if (ConfigLoader.loadConfig(activity).isNativeSAEnabled()) {
                        // The assist page uses its own tag format, and the title is cleared before
                        // it appears.
                        fragmentTag = SearchAssistFragment::class.java.simpleName + tabId
                        activity.viewModel.setTitle("")
                        SearchAssistFragment().apply {
                            arguments = Bundle().apply {
                                putString("TAB_ID_ARG", tabId)
                                putString("SEARCH_BAR_URL", "")
                            }
                        }
                    } else {
                        SearchFragment().apply {
                            arguments = Bundle().apply {
                                putString("TAB_ID_ARG", tabId)
                            }
                        }
                    }
                } else {
                    HomeFragment.create(tabId)
                }

                // This transaction does not go through switchFragment, so fragments other than the
                // current one are neither hidden nor removed here.
                activity.supportFragmentManager.beginTransaction().apply {
                    val currentFragment = activity.currentFragment
                    SharedView.getInstance().isVisible = false
                    if (currentFragment == null) {
                        replace(R.id.activity_search_root, fragment, fragmentTag)
                    } else {
                        hide(currentFragment)
                        add(R.id.activity_search_root, fragment, fragmentTag)
                    }
                }.commit()
                activity.currentFragment = fragment

                // If the data host does not contain the configured base hostname, the whole data
                // string is searched at once. A missing data URI or host makes the comparison
                // non-false and falls through to the rebuild path.
                activity.pendingIntent?.let { intent ->
                    val encryptedUrl = if (intent.data?.host?.contains(
                            activity.getString(R.string.PROD_PRIVATE_APP_BASE_HOSTNAME)
                        ) == false
                    ) {
                        intent.dataString
                    } else {
                        null
                    }

                    when {
                        encryptedUrl != null -> activity.search(encryptedUrl)
                        else -> {
                            // Only URIs with an enct parameter are rebuilt. Any other URI sends
                            // the task to the back and no search runs.
                            val url = intent.data?.let { data ->
                                val params = data.queryParameterNames
                                if (params.contains("enct")) {
                                    // Rebuild the query with partner values and add missing default params
                                    val newUrl = data.buildUpon().clearQuery()
                                    // Every existing parameter is appended again, with two of them
                                    // forced to fixed values. queryParameterNames is a set and
                                    // getQueryParameter returns the first value, so a repeated
                                    // parameter such as a=1&a=2 becomes a=1.
                                    for (name in params) {
                                        val value = when (name) {
                                            "hspart" -> "ono"
                                            "hsimp" -> "yhsm-andr"
                                            else -> data.getQueryParameter(name)
                                        }
                                        newUrl.appendQueryParameter(name, value)
                                    }
                                    // Only the listed app keys that are missing get added. Any key
                                    // not named in the when is skipped by continue.
                                    for (key in WebNavigator.appQueryParams) {
                                        if (!params.contains(key)) {
                                            val value = when (key) {
                                                "bundleKey" -> activity.packageName
                                                "env" -> "prod"
                                                "hsimp" -> "yhsm-andr"
                                                "appVersion" -> try {
                                                    // If the package lookup fails, the version falls
                                                    // back to "0.0.0".
                                                    activity.packageManager
                                                        .getPackageInfo(activity.packageName, 0).versionName
                                                } catch (e: PackageManager.NameNotFoundException) {
                                                    "0.0.0"
                                                }
                                                else -> continue
                                            }
                                            newUrl.appendQueryParameter(key, value)
                                        }
                                    }
                                    newUrl.build().toString()
                                } else {
                                    activity.moveTaskToBack(true)
                                    null
                                }
                            }

                            url?.let { inputUrl ->
                                val safeSearch = run {
                                    val preferences = activity.sharedPrefs
                                    // A missing preference, or a value in the exclude list, is
                                    // replaced by the default safe search value.
                                    val safeSearch =
                                        preferences.getString(
                                            "safe_search",
                                            activity.resources.getString(R.string.preferences_safe_search_default_value)
                                        )
                                            ?: activity.resources.getString(R.string.preferences_safe_search_default_value)
                                    val excludeValues =
                                        activity.resources.getStringArray(R.array.preferences_safe_search_exclude_values)
                                    if (safeSearch in excludeValues) {
                                        activity.resources.getString(R.string.preferences_safe_search_default_value)
                                    } else {
                                        safeSearch
                                    }
                                }

                                val urlVm = Uri.parse(inputUrl).getQueryParameter("vm")
                                // If the URL's vm value ranks lower than the safe search setting
                                // under parsePageType, a dialog that cannot be cancelled asks
                                // first. Consent dismisses it and searches the URL, and the other
                                // button only dismisses it.
                                if (WebNavigator.parsePageType(urlVm) < WebNavigator.parsePageType(safeSearch)) {
                                    val dialog = Dialog(activity)
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    dialog.setCancelable(false)
                                    dialog.setContentView(R.layout.dialog_share_prompt)
                                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                    val consentBtn = dialog.findViewById<TextView>(R.id.consent)!!
                                    val cancelBtn = dialog.findViewById<TextView>(R.id.disconsent)!!
                                    consentBtn.setOnClickListener(DismissAndSearchListener(activity, dialog, inputUrl))
                                    cancelBtn.setOnClickListener(DialogDismissListener(dialog))
                                    dialog.show()
                                } else {
                                    activity.search(inputUrl)
                                }
                            }
                        }
                    }

                    // The pending intent is cleared however it was handled, so it is acted on at
                    // most once.
                    activity.pendingIntent = null
                }
            } else {
                // An existing fragment for the tab is shown again instead of being rebuilt.
                activity.supportFragmentManager.beginTransaction().apply {
                    activity.currentFragment?.let { hide(it) }
                    show(existedFragment)
                }.commit()
                activity.currentFragment = existedFragment
                if (existedFragment is SearchFragment) {
                    // A reshown results page is asked to apply safe search again.
                    existedFragment.applySafeSearch(false)
                }
            }
        }

        @JvmStatic
        fun searchWithEncryptedUrl(activity: SearchActivity, url: String?) {
            // Goes through search, so the shared view is hidden and the tab's results page shows
            // the URL.
            activity.search(url)
        }
    }
}
