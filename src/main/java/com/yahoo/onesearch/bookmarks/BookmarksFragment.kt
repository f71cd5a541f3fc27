/*
 * Shows a bookmarks screen with two lists: user bookmarks in a drag-and-swipe list that a switch
 * can put into an editing mode, and a default bookmarks area that is hidden when its configured
 * limit is zero. onViewCreated gets the view model and observes its enabled flag; each value sets
 * the switch and registers a BookmarksFragmentObserver on the bookmark list data. Drag and swipe
 * listeners edit the static userBookmarks list and its url-to-index map together, then save and
 * log. Clicks check connectivity first and then open a page or run a search. onResume refreshes
 * the lists, and onPause persists the enabled flag and the user bookmarks.
 */
package com.yahoo.onesearch.bookmarks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.tracking.EventCategory
import app.bookmarks.BookmarkAdapter
import app.bookmarks.BookmarkItem
import app.bookmarks.BookmarksFragmentObserver
import app.bookmarks.BookmarksViewModel
import app.bookmarks.EditableBookmarkAdapter
import app.config.ConfigLoader
import onesearch.instrumentation.InstrumentationData
import app.launch.NetworkUtils
import app.launch.WebNavigator
import e.a.a.search.api.SearchService
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener
import com.yahoo.onesearch.R
import com.yahoo.onesearch.minibrowser.MiniBrowserActivity
import com.yahoo.onesearch.search.SearchActivity
import com.yahoo.onesearch.ui.BaseFragment
import java.util.Collections

class BookmarksFragment : BaseFragment(),
        EditableBookmarkAdapter.OnBookmarkUrlClickListener,
        BookmarkAdapter.OnBookmarkClickListener {
    /**
     * Assigned by showBookmarks the first time it receives non-empty data; later calls reuse the
     * same adapter.
     */
    lateinit var userBookmarksRecyclerAdapter: EditableBookmarkAdapter

    @JvmField
    var isLoaded = false
    /**
     * Guards the one-time adapter, layout manager and listener setup in showBookmarks.
     */
    private var listInitialized = false

    /**
     * Looked up in the host activity's layout, not the fragment's, so it is null when the activity
     * has no such view; it is handed to toggleOnConnectivity when there is no network.
     */
    private var networkErrorView: View? = null

    /**
     * Assigned only in onViewCreated, so onResume, onPause and the listeners rely on the view
     * having been created first.
     */
    lateinit var bookmarksViewModel: BookmarksViewModel
        private set
    lateinit var defaultBookmarksAdapter: BookmarkAdapter
    /**
     * Not assigned in this class, so it must be set before onBookmarkClick runs.
     */
    lateinit var searchNetworkManager: SearchService

    /**
     * The error view is taken from the activity here, before the fragment's own layout is
     * inflated; attachToRoot is false because the fragment manager attaches the returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = super.getActivity()
        networkErrorView = activity?.findViewById(R.id.network_error)
        return inflater.inflate(R.layout.fragment_bookmarks, container, false)
    }

    /**
     * With no active network the error view is toggled and the click is dropped before the item is
     * checked; a null or empty url is ignored. Otherwise the config picks either SearchActivity,
     * which gets the url under "url_with_encrypted_query", or the mini browser.
     */
    override fun onUrlClick(clickedItem: String?) {
        val cm = (context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager?
        if (cm?.activeNetworkInfo == null) {
            NetworkUtils.toggleOnConnectivity(context, networkErrorView)
            return
        }
        if (clickedItem.isNullOrEmpty()) return
        if (ConfigLoader.loadConfig(requireContext()).isBrowserEnabled()) {
            val intent = Intent(requireContext(), SearchActivity::class.java)
            intent.putExtra("url_with_encrypted_query", clickedItem)
            startActivity(intent)
        } else {
            val context = requireContext()
            val intent = Intent(context, MiniBrowserActivity::class.java)
            intent.putExtra("url", clickedItem)
            // The activity is started from the context rather than the fragment, and the cast
            // assumes that context is an Activity so the slide-up transition can be applied.
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * Uses the same connectivity check as onUrlClick, then runs the clicked text as a search query
     * through WebNavigator, tagged with fr2 "bookmark".
     */
    override fun onBookmarkClick(clickedItem: String?) {
        val cm = (context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager?
        if (cm?.activeNetworkInfo == null) {
            NetworkUtils.toggleOnConnectivity(context, networkErrorView)
            return
        }
        if (clickedItem.isNullOrEmpty()) return
        WebNavigator.searchWhenOnline(context = requireContext(), preferences = sharedPrefs, activity = requireActivity(), fragment = this,
                lifecycleOwner = this, networkManager = searchNetworkManager, query = clickedItem, fr2 = "bookmark")
    }

    override fun onResume() {
        super.onResume()

        val windowToken = view?.rootView?.windowToken
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly.
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)

        // The list is refreshed on every resume with the configured limits and expiry. The view
        // model is always set by then, because onViewCreated runs before onResume.
        bookmarksViewModel.refreshBookmarks(featureConfig.getFeaturedQueryLimit(), featureConfig.getDefaultBookmarkLimit(), featureConfig.getFeatureBarExpiration())
    }

    override fun onPause() {
        super.onPause()
        // Writes the static enabled flag to the same "enable_bookmarks" key the switch writes,
        // then saves the user bookmarks, so changes made on this screen persist when it is left.
        bookmarksViewModel.sharedPrefs.edit().putBoolean("enable_bookmarks", BookmarksViewModel.bookmarksEnabled).apply()
        bookmarksViewModel.saveUserBookmarks()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context: Context? = context
        if (context != null) {
            val activity = activity
            val color = ContextCompat.getColor(context, R.color.bookmarksTitleBackground)
            // draw the status bar in the bookmarks title colour
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // statusBarColor takes effect only while the window draws the system bar backgrounds,
            // so this flag is added first.
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity?.window?.statusBarColor = color
        }

        val feature = featureConfig
        // Any limit other than 0 shows the default bookmarks container.
        view.findViewById<LinearLayout>(R.id.default_bookmarks_container).visibility = if (feature.getDefaultBookmarkLimit() != 0) View.VISIBLE else View.GONE
        view.findViewById<DragDropSwipeRecyclerView>(R.id.user_bookmarks_list).apply {
            isFocusable = false
        }
        view.findViewById<DragDropSwipeRecyclerView>(R.id.default_bookmarks_list).apply {
            isFocusable = false
        }

        bookmarksViewModel = ViewModelProviders
                .of(this, viewModelFactory)
                .get(BookmarksViewModel::class.java)
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
        // The observer for the list data is built with the enabled value current at the time it is
        // registered.
        bookmarksViewModel.bookmarksEnabledLiveData.observe(viewLifecycleOwner, Observer { enabled ->
            requireView().findViewById<SwitchCompat>(R.id.user_bookmarks_switch).isChecked = enabled
            bookmarksViewModel.bookmarksLiveData.observe(
                    viewLifecycleOwner,
                    BookmarksFragmentObserver(this, enabled))
        })
        // The new checked state becomes the static bookmarksEnabled, is persisted, and becomes the
        // adapter's editing mode; every row is rebound so the mode shows at once, and the change
        // is logged as "on" or "off".
        requireView().findViewById<SwitchCompat>(R.id.user_bookmarks_switch).setOnClickListener {
            BookmarksViewModel.bookmarksEnabled = requireView().findViewById<SwitchCompat>(R.id.user_bookmarks_switch).isChecked
            bookmarksViewModel.sharedPrefs.edit().putBoolean("enable_bookmarks", BookmarksViewModel.bookmarksEnabled).apply()
            userBookmarksRecyclerAdapter.editing = (requireView().findViewById<SwitchCompat>(R.id.user_bookmarks_switch).isChecked)
            userBookmarksRecyclerAdapter.notifyDataSetChanged()
            val instrumentationData = InstrumentationData(
                    screen = "bookmarks",
                    screenName = "bookmarks",
                    sec = "user_bookmarks",
                    slk = if (requireView().findViewById<SwitchCompat>(R.id.user_bookmarks_switch).isChecked) "on" else "off",
                    pvid = WebNavigator.defaultPvid)
            logger.logTimedEvent(
                    0L,
                    instrumentationData.toLoggingMap(context),
                    instrumentationData.toAnalyticsMap(context)
            )
        }
    }

    private val dragListener = object : OnItemDragListener<BookmarkItem> {
        override fun onItemDragged(fromPosition: Int, toPosition: Int, item: BookmarkItem) {
        }

        // Adjacent swaps shift every item between the two positions by one slot, and each step
        // records the new indexes of both swapped items. Moving 1 to 3 swaps (1,2) then (2,3). Equal
        // positions swap nothing but still save and log.
        override fun onItemDropped(fromPosition: Int, toPosition: Int, item: BookmarkItem) {
            // keep the url-to-position index in step with each swap
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(BookmarksViewModel.userBookmarks, i, i + 1)
                    // Every bookmark in the list must have a non-null url, or the !! throws
                    // partway through the swaps.
                    BookmarksViewModel.userBookmarkPositions[BookmarksViewModel.userBookmarks[i].url!!] = i
                    BookmarksViewModel.userBookmarkPositions[BookmarksViewModel.userBookmarks[i + 1].url!!] = i + 1
                }
            } else if (fromPosition >= toPosition + 1) {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(BookmarksViewModel.userBookmarks, i, i - 1)
                    BookmarksViewModel.userBookmarkPositions[BookmarksViewModel.userBookmarks[i].url!!] = i
                    BookmarksViewModel.userBookmarkPositions[BookmarksViewModel.userBookmarks[i - 1].url!!] = i - 1
                }
            }
            bookmarksViewModel.saveUserBookmarks()
            val instrumentationData = InstrumentationData(
                    screen = "bookmarks",
                    screenName = "bookmarks",
                    sec = "user_bookmarks",
                    slk = "move",
                    pvid = WebNavigator.defaultPvid,
                    pos = fromPosition + 1,
                    new_pos = toPosition + 1)
            logger.logEvent("bookmark_move", EventCategory.UNCATEGORIZED, instrumentationData.toLoggingMap(context))
        }

    }

    private val swipeListener = object : OnItemSwipeListener<BookmarkItem> {
        override fun onItemSwiped(position: Int, direction: OnItemSwipeListener.SwipeDirection, bookmarkItem: BookmarkItem): Boolean {
            // The index comes from the url map rather than the adapter position; if the url is not
            // in the map nothing is removed, but the delete is still logged.
            val bookmarkPosition = BookmarksViewModel.userBookmarkPositions[bookmarkItem.url]
            if (bookmarkPosition != null) {
                BookmarksViewModel.userBookmarks.removeAt(bookmarkPosition)
                BookmarksViewModel.userBookmarkPositions.remove(bookmarkItem.url)
                // the bookmarks after the removed one move up by one
                for (i in bookmarkPosition until BookmarksViewModel.userBookmarks.size) {
                    BookmarksViewModel.userBookmarkPositions[BookmarksViewModel.userBookmarks[i].url!!] = i
                }
                bookmarksViewModel.saveUserBookmarks()
                // When the last bookmark is removed, the lists are posted again so observers can
                // redraw the empty state.
                if (BookmarksViewModel.userBookmarks.size == 0) {
                    bookmarksViewModel.bookmarksLiveData.postValue(BookmarksViewModel.bookmarkLists)
                }
            }
            val instrumentationData = InstrumentationData(
                    screen = "bookmarks",
                    screenName = "bookmarks",
                    sec = "user_bookmarks",
                    slk = "delete",
                    pvid = WebNavigator.defaultPvid,
                    pos = position + 1)
            logger.logEvent("bookmark_delete", EventCategory.UNCATEGORIZED, instrumentationData.toLoggingMap(context))
            // Returning false lets the library remove the swiped row from the adapter itself.
            return false
        }

    }

    /**
     * Fills the user bookmarks section and returns how many items are on the home page and how
     * many are not; three items with two on the home page give (2, 1), and empty data gives (0,
     * 0). With empty data the switch and list are made INVISIBLE, so they keep their space, and
     * the empty description is shown.
     */
    fun showBookmarks(data: ArrayList<BookmarkItem>, editable: Boolean): Pair<Int, Int> {
        var homeCount = 0
        var notHomeCount = 0
        if (data.size == 0) {
            requireView().findViewById<TextView>(R.id.user_bookmarks_description).text = getString(R.string.user_bookmarks_empty_description)
            requireView().findViewById<SwitchCompat>(R.id.user_bookmarks_switch).visibility = View.INVISIBLE
            requireView().findViewById<DragDropSwipeRecyclerView>(R.id.user_bookmarks_list).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.user_bookmarks_description).text = getString(R.string.user_bookmarks_not_empty_description)
            requireView().findViewById<SwitchCompat>(R.id.user_bookmarks_switch).visibility = View.VISIBLE
            requireView().findViewById<DragDropSwipeRecyclerView>(R.id.user_bookmarks_list).visibility = View.VISIBLE

            // On later calls only the data set is replaced and redrawn; the editable argument is
            // used only when the adapter is first created.
            if (listInitialized) {
                userBookmarksRecyclerAdapter.setDataSet(data)
                userBookmarksRecyclerAdapter.notifyDataSetChanged()
            } else {
                userBookmarksRecyclerAdapter = EditableBookmarkAdapter(data, bookmarksViewModel, editable, logger, this)
                // set the layout manager
                requireView().findViewById<DragDropSwipeRecyclerView>(R.id.user_bookmarks_list).layoutManager = LinearLayoutManager(context)

                //set the listeners
                requireView().findViewById<DragDropSwipeRecyclerView>(R.id.user_bookmarks_list).apply {
                    setAdapter(userBookmarksRecyclerAdapter)
                    orientation = DragDropSwipeRecyclerView.ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING
                    // Disabling the right direction leaves only leftward swipes to delete.
                    disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.RIGHT)
                    // The qualified this is needed because inside apply these names refer to the
                    // recycler view's own dragListener and swipeListener properties.
                    dragListener = this@BookmarksFragment.dragListener
                    swipeListener = this@BookmarksFragment.swipeListener
                }

                listInitialized = true
            }

            for (bookmark in data) {
                if (bookmark.onHomePage) {
                    homeCount++
                } else {
                    notHomeCount++
                }
            }
        }
        // The container is shown even for empty data so the empty description is visible.
        requireView().findViewById<LinearLayout>(R.id.user_bookmarks_container).apply { visibility = View.VISIBLE }
        return Pair(homeCount, notHomeCount)
    }

    companion object {
        @JvmField
        val TAG: String = BookmarksFragment::class.java.simpleName
    }
}
