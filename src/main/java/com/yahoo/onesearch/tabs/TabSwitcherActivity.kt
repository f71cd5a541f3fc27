/*
 * Shows the open tabs as a grid where the user can select, close, add or clear tabs, and each
 * action is handed to a view model in a coroutine on the main thread. onCreate reads the selected
 * tab id from the launching intent, builds the view model from it, wires the buttons and grid, and
 * then attaches observers for the tab list, tab events and the tab to select. Each observer is
 * given this activity. A Reset event finishes the screen, and finish detaches the tab list
 * observers first.
 */
package com.yahoo.onesearch.tabs

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseActivity
import app.tabs.Tab
import app.tabs.TabAdapter
import app.tabs.TabCollectionListener
import app.tabs.TabEventObserver
import app.tabs.TabItemDecoration
import app.tabs.TabSelectedObserver
import app.tabs.TabSwitcherViewModel
import app.tabs.TabsObserver
import app.tabs.WebViewPreviewPersister
import app.tabs.WebViewSessionStorage
import com.yahoo.onesearch.R
import app.tracking.EventCategory
import app.tracking.ScreenViewCategory
import onesearch.instrumentation.InstrumentationData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.min

class TabSwitcherActivity: TabCollectionListener, BaseActivity(), CoroutineScope {
    private lateinit var tabsToolbar: Toolbar
    lateinit var webViewSessionStorage: WebViewSessionStorage
    lateinit var webViewPreviewPersister: WebViewPreviewPersister
    internal lateinit var tabAdapter: TabAdapter
    internal lateinit var tabsRecycler: RecyclerView
    internal lateinit var tabDecoration: TabItemDecoration
    internal lateinit var toolbarTitle: TextView

    private var selectedTabId: String? = null

    private lateinit var tabViewModel: TabSwitcherViewModel
    private var isFirstLaunch = true

    private val job = Job()

    /**
     * Every launch in this activity runs on the main dispatcher as a child of job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    companion object {
        @JvmStatic
        fun createIntent(context: Context, tabId: String): Intent {
            val intent = Intent(context, TabSwitcherActivity::class.java)
            intent.putExtra("selected", tabId)
            return intent
        }
    }

    /**
     * Only a Reset event closes the screen, and every other event is ignored here.
     */
    internal fun finishIfClosed(event: TabSwitcherViewModel.TabEvent?) {
        if (event is TabSwitcherViewModel.TabEvent.Reset) {
            finishAfterTransition()
        }
    }

    /**
     * Detaches this activity's observers from the tabs list before finishing.
     */
    override fun finish() {
        // This relies on onCreate having assigned tabViewModel, because calling finish earlier
        // would throw UninitializedPropertyAccessException.
        tabViewModel.tabs.removeObservers(this)
        super.finish()
    }

    /**
     * The highlight moves at once: the decoration gets the new id and invalidateItemDecorations
     * redraws it without rebinding items, while the view model call runs afterwards.
     */
    override fun onTabSelected(tab: Tab) {
        selectedTabId = tab.tabId
        tabDecoration.selectedTabId = selectedTabId
        tabsRecycler.invalidateItemDecorations()
        launch { tabViewModel.onTabSelected(tab) }
    }

    override fun onTabDeleted(tab: Tab) {
        launch { tabViewModel.onTabDeleted(tab, false) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the views inflated below.
        setTheme(R.style.AppTheme_BaseDark)
        super.onCreate(savedInstanceState)
        val tabsStatusBarColor = ContextCompat.getColor(this, R.color.srpBackground)

        // Content is laid out behind the status bar, and the window draws that bar's background in
        // the srpBackground color.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        this.window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = tabsStatusBarColor
        }

        setContentView(R.layout.activity_tab_switcher)

        // This is null if the extra is absent.
        selectedTabId = intent.getStringExtra("selected")

        // selectedTabId must already be read here, because the view model is built with it.
        tabViewModel = TabSwitcherViewModel(
                tabRepository,
                webViewSessionStorage,
                logger,
                this,
                selectedTabId
        )

        findViewById<ImageView>(R.id.newTab).setOnClickListener {
            launch { tabViewModel.onNewTabRequested() }
        }

        findViewById<TextView>(R.id.done).setOnClickListener { finish() }
        findViewById<TextView>(R.id.clearAll).setOnClickListener { launch { tabViewModel.onTabDeletedAll() } }

        tabsToolbar = findViewById(R.id.tabs_toolbar)
        setSupportActionBar(tabsToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = ""

        toolbarTitle = findViewById(R.id.toolbarTitle)
        // The title starts with a count of 1, followed by the tabs string.
        toolbarTitle.text = String.format("%s %s", 1, getString(R.string.tabs))

        tabsRecycler = findViewById(R.id.tabs_recycler)
        tabAdapter = TabAdapter(this, webViewPreviewPersister)
        val gridItemWidth = 180
        // Screen width in dp divided by 180, capped at 4. For example, 1080 px at density 2.75
        // gives 392 dp, so 392 / 180 = 2 columns, and 2560 px at density 2 gives 1280 dp, so 7 is
        // capped to 4.
        val numberOfColumns = min(4, (resources.displayMetrics.widthPixels / Resources.getSystem().displayMetrics.density).toInt() / gridItemWidth)
        tabsRecycler.layoutManager = GridLayoutManager(this, numberOfColumns)
        tabsRecycler.adapter = tabAdapter
        tabDecoration = TabItemDecoration(this, selectedTabId)
        tabsRecycler.addItemDecoration(tabDecoration)
        // Observers are registered last, after the adapter, recycler and decoration fields
        // reachable through this activity are assigned.
        tabViewModel.tabs.observe(this, TabsObserver(this))
        tabViewModel.events.observe(this, TabEventObserver(this))
        tabViewModel.tabIdToSelect.observe(this, TabSelectedObserver(this))
    }

    override fun onStart() {
        super.onStart()

        // Before the tab list has a value, size is null and toString yields the text "null".
        val tabCount = tabViewModel.tabs.value?.size.toString()
        logger.logEvent(
            "tab_view",
            ScreenViewCategory.SCREEN_VIEW,
            EventCategory.SCREEN_VIEW,
            InstrumentationData(
                sec = "tabs",
                screen = "tabs",
                ntabs = tabCount
            ).toLoggingMap(this)
        )
    }
}
