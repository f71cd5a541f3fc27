/*
 * Shows live search suggestions under an edit field and turns a submitted query into a search,
 * either on the hosting SearchActivity or through WebNavigator. It reads views from the activity
 * in onCreateView, then in onViewCreated builds the adapter, observes the suggestion, title, gprid
 * and key-error LiveData, and wires the text watcher and listeners. A submitted query is routed
 * one of three ways: plain http URLs are checked for an https upgrade on a coroutine, URL-like or
 * https queries go straight to the activity, and anything else goes to WebNavigator. Each path
 * needs a network connection. currentQuery and gprid are shared fields, and gprid is carried into
 * every instrumentation event.
 */
package com.yahoo.onesearch.searchAssist

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.common.android.ui.ktx.extensions.httpsUpgrade
import com.common.android.ui.ktx.extensions.showKeyboard
import core.async.AsyncRunner
import com.yahoo.onesearch.R
import e.a.a.https.HttpsUpgrader
import onesearch.instrumentation.InstrumentationData
import e.a.a.search.api.SearchService
import com.yahoo.onesearch.search.SearchActivity
import app.search.SharedView
import com.yahoo.onesearch.ui.BaseFragment
import app.launch.NetworkUtils
import app.launch.PublicKeyManager
import app.launch.WebNavigator
import app.viewmodel.TabsViewModel
import app.search.assist.*
import unnamed.SearchAssistClickListener
import unnamed.SearchAssistTextHandler
import e.a.startup.AppStartupTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchAssistFragment : BaseFragment(), SearchAssistListener {
    /**
     * Filled from the SEARCH_BAR_URL argument in onViewCreated; if it stays null or empty,
     * suggestions load for an empty string and the title is shown.
     */
    private var searchBarUrl: String? = null
    /**
     * Assigned in onViewCreated, so calling clearSuggestions before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchAssistAdapter: SearchAssistAdapter
    /**
     * Both views belong to the activity layout rather than this fragment's layout, so they may be
     * null and are only touched through safe calls.
     */
    private var progressBar: ProgressBar? = null
    private var networkErrorView: View? = null

    @JvmField
    var currentQuery: String? = null

    /**
     * Scoped to this fragment, while mainViewModel is scoped to the activity, so its title is
     * shared with whatever else the activity hosts.
     */
    val searchAssistViewModel: SearchAssistViewModel by viewModels { viewModelFactory }

    private val mainViewModel: TabsViewModel by activityViewModels { viewModelFactory }

    /**
     * Neither lateinit service is assigned here; both must be set before a query reaches the
     * http-upgrade branch or the WebNavigator branch.
     */
    lateinit var searchNetworkManager: SearchService
    lateinit var httpsUpgrader: HttpsUpgrader

    @JvmField
    var gprid = ""
    /**
     * requireArguments throws when the fragment has no arguments bundle; a missing or non-String
     * TAB_ID_ARG yields null.
     */
    override fun getTabId(): String? = (requireArguments().get("TAB_ID_ARG") as? String)

    companion object {
        private val TAG = SearchAssistFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Looked up before inflation because these views come from the activity, not from the
        // layout inflated below.
        progressBar = requireActivity().findViewById(R.id.search_activity_progress_bar)
        networkErrorView = requireActivity().findViewById(R.id.network_error)
        return inflater.inflate(R.layout.fragment_search_assist, container, false)
    }

    override fun onDestroyView() {
        // Observers registered in onViewCreated are removed before super so none outlive the view
        // they update.
        searchAssistViewModel.suggestions.removeObservers(viewLifecycleOwner)
        mainViewModel.title.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    /**
     * Focus the search field and show the keyboard, or clear the focus and hide the keyboard.
     * @param isSearchFocused [Boolean] New search focus state.
     */
    fun setSearchFocus(isSearchFocused: Boolean) {
        if (isSearchFocused) {
            requireView().findViewById<EditText>(R.id.edit_text)!!.let {
                it.requestFocus()
                it.showKeyboard()
            }
        } else {
            requireView().findViewById<EditText>(R.id.edit_text)!!.let {
                it.clearFocus()
                // Hiding the keyboard is best effort
                try {
                    val inputMethodManager =
                            it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
                } catch (e: RuntimeException) {
                }
            }
        }
    }

    /**
     * Unlike requireView, this returns null instead of throwing when the view has not been created
     * or is already destroyed.
     */
    fun getCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * The maps are built from the nullable context, which can be null once the fragment is
     * detached.
     */
    private fun launchInstrumentation(data: InstrumentationData) =
            logger.logEvent(0L, data.toLoggingMap(context), data.toAnalyticsMap(context))

    /**
     * Empties the adapter, hides the list and forgets the current query; onQuerySubmitted calls it
     * before routing a search.
     */
    fun clearSuggestions() {
        searchAssistAdapter.submitList(mutableListOf())
        val view = requireView().findViewById<RecyclerView>(R.id.recycle_view)!!
        view.visibility = View.GONE
        currentQuery = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Draw behind the status bar and color it for search assist
        context?.let {
            val activity = activity
            val statusBarColor = ContextCompat.getColor(it, R.color.saStatueBarColor)
            if (activity != null) {
                // LAYOUT_FULLSCREEN lets content extend behind the status bar, and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what makes the statusBarColor assignment
                // take effect.
                activity.window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                val window = activity.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = statusBarColor
            }
        }
        arguments?.getString("SEARCH_BAR_URL")?.let {
            searchBarUrl = it
        }
        PublicKeyManager.errorLiveData.observe(viewLifecycleOwner, SearchErrorObserver<Any>(this))
        // The adapter is created before it is attached to the RecyclerView and before the
        // suggestions observer can deliver a list to it.
        searchAssistAdapter = SearchAssistAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recycle_view)!!.let {
            it.layoutManager = WrapLinearLayoutManager(it.context)
            it.adapter = searchAssistAdapter
        }
        searchAssistViewModel.loadSuggestions(searchBarUrl.orEmpty())
        searchAssistViewModel.suggestions.observe(viewLifecycleOwner, SearchResultsObserver<Any>(this))
        // The same handler class serves two LiveData sources, told apart by its first argument, 0
        // for the activity title and 1 for gprid.
        mainViewModel.title.observe(viewLifecycleOwner, SearchAssistTextHandler<Any>(0, this))
        searchAssistViewModel.gprid.observe(viewLifecycleOwner, SearchAssistTextHandler<Any>(1, this))
        // With no starting URL, this shows the title and hides the clear icon, the empty-text
        // state.
        if (searchBarUrl.isNullOrEmpty()) {
            updateTitleAndClear("")
        }
        setSearchFocus(true)
        requireView().findViewById<EditText>(R.id.edit_text)!!.addTextChangedListener(SearchTextWatcher(this))
        requireView().findViewById<EditText>(R.id.edit_text)!!.setOnEditorActionListener(SearchEditorActionListener(this))
        // The clear icon and the cancel button share one listener class, told apart by 0 and 1.
        requireView().findViewById<ImageView>(R.id.text_clear)!!.setOnClickListener(SearchAssistClickListener(0, this))
        requireView().findViewById<TextView>(R.id.cancel)!!.setOnClickListener(SearchAssistClickListener(1, this))
    }

    /**
     * Handle a user action which performing a search.
     *
     * @param query [String] the query to be searched.
     * @param source [Int] the origin of the action, or -1 to skip instrumentation.
     */
    override fun onQuerySubmitted(query: String?, source: Int) {
        // Local helpers built on the deprecated activeNetworkInfo; isConnected is false when the
        // context or the ConnectivityManager is null.
        fun Context.getConnectivityManager() =
                applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        @Suppress("DEPRECATION")
        fun ConnectivityManager.isNetworkAvailable() = activeNetworkInfo != null
        val context = context
        @Suppress("DEPRECATION")
        val isConnected = context?.getConnectivityManager()?.isNetworkAvailable() == true
        if (isConnected) {
            var newQuery = query
            // An empty query returns quietly: nothing is cleared and no instrumentation is sent.
            if (query.isNullOrEmpty()) {
                return
            }
            clearSuggestions()
            setSearchFocus(false)
            when {
                URLUtil.isHttpUrl(query) -> {
                    // Check for the upgradable https urls
                    if (activity is SearchActivity) {
                        SharedView.getInstance().isVisible = false
                        val uri = Uri.parse(query)
                        // The https-upgrade check runs inside a coroutine, and the search is then
                        // handed to AsyncRunner with whichever URL results. If the upgrade does
                        // not apply, the original http query is searched unchanged. A fragment
                        // left meanwhile has no activity, and the search is dropped.
                        GlobalScope.launch {
                            val nextUrl = if (httpsUpgrader.isUpgradable(uri)) {
                                uri.httpsUpgrade().toString()
                            } else {
                                query
                            }
                            if (nextUrl != query) {
                                TAG
                            }
                            val runnable = Runnable { (activity as? SearchActivity)?.search(nextUrl) }
                            AsyncRunner.post(runnable)
                        }
                    }
                }
                searchAssistViewModel.isWebsiteQuery(query.toString())
                        || URLUtil.isHttpsUrl(query)
                -> {
                    if (!URLUtil.isHttpUrl(query) && !URLUtil.isHttpsUrl(query)) {
                        val prefix = if (query.contains("yahoo")) "https://" else "http://"
                        newQuery = "$prefix$query"
                    }
                    SharedView.getInstance().isVisible = false
                    if (activity is SearchActivity) {
                        (activity as SearchActivity).search(newQuery.orEmpty())
                    }
                }
                else -> {
                    // Ordinary text queries go through WebNavigator; with a null context the query
                    // is dropped.
                    context?.let {
                        WebNavigator.searchWhenOnline(
                                it, sharedPrefs, requireActivity(), this, this,
                                searchNetworkManager, query, ""
                        )
                    }
                }
            }
            // A source of -1 marks a submission that should not be logged; any other value is
            // logged as the fr field.
            if (source != -1) {
                launchInstrumentation(InstrumentationData(fr = source.toString(), screen = "srp_app", screenName = "srp_app",
                        slk = "assist", cncpt = "native", sec = "search", gprid = gprid,
                        t2View = "search assist"))
            }
        } else {
            // No connection: the activity's network error view is handed to NetworkUtils instead
            // of starting a search.
            NetworkUtils.toggleOnConnectivity(context, networkErrorView)
        }
    }

    override fun onSuggestionChosen(suggestion: String?, source: Int) {
        // Setting the text fires the SearchTextWatcher added in onViewCreated, as any EditText
        // change does.
        requireView().findViewById<EditText>(R.id.edit_text)!!.setText(suggestion)
        // -1 stands for null text, in which case the cursor is left where setText put it;
        // otherwise it moves to the end.
        val textLength = requireView().findViewById<EditText>(R.id.edit_text)!!.text?.length ?: -1
        if (textLength != -1) {
            requireView().findViewById<EditText>(R.id.edit_text)!!.setSelection(textLength)
        }
        // Unlike onQuerySubmitted, this always logs, with no -1 check on source.
        launchInstrumentation(InstrumentationData(fr = source.toString(), screen = "srp_app", screenName = "srp_app",
                rspns = "upd", slk = "qryupdate", cncpt = "native", sec = "search",
                gprid = gprid, t2View = "search assist"))
    }

    fun updateTitleAndClear(query: String) {
        // query is non-null here, so this is an empty check: empty shows the title and hides the
        // clear icon, anything else does the reverse.
        if (query.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.title)!!.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.text_clear)!!.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title)!!.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.text_clear)!!.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Hidden on every resume, not just the first, because the bar belongs to the activity and
        // may still be showing from an earlier screen.
        progressBar?.visibility = View.GONE
        // Called on each resume with the current elapsed time; whether repeated calls are counted
        // is left to AppStartupTracker.
        AppStartupTracker.logColdStartDisplay(
                logger, SystemClock.elapsedRealtime(), SearchActivity.TAG)
    }

    fun reportNativeLatency() {
        // Logs only while the flag is set; a missing start time defaults to 0L and is passed along
        // as is.
        if (sharedPrefs.getBoolean("log_native_sa_latency", false)) {
            val pageStartTime = sharedPrefs.getLong("native_sa_page_start_time", 0L)
            WebNavigator.logWebLatency(requireContext(), logger, "", pageStartTime, System.nanoTime(),
                    pageName = "native")
        }
        // Runs whether or not anything was logged, so a set flag produces a single report until
        // something sets it again.
        sharedPrefs.edit().putBoolean("log_native_sa_latency", false).apply()
    }
}
