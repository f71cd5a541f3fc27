/*
 * Holds the bookmark lists in process-wide static fields and stores them in SharedPreferences as
 * string sets, one zero-padded record per item. refreshBookmarks either starts a feature bar
 * network request, whose handlers receive this view model and the limits, or reads the static,
 * default and user lists from preferences and posts them through LiveData. Preference reads happen
 * only while initialLoad is true, and the first refresh that does not go to the network clears it.
 * toggleBookmark adds or removes a URL in the user list, keeps userBookmarkPositions equal to each
 * URL's list index, saves the list and posts the new state.
 */
package app.bookmarks;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yahoo.onesearch.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import e.a.a.search.api.SearchService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;
import kotlin.Triple;

public final class BookmarksViewModel extends ViewModel {
    /**
     * Holds the same list objects as the static fields below, so posting it publishes whatever
     * those lists contain at that moment.
     */
    public static final Triple<ArrayList<BookmarkItem>, ArrayList<BookmarkItem>, ArrayList<BookmarkItem>> bookmarkLists;
    public static boolean bookmarksEnabled = true;
    public static final Companion Companion = new Companion(null);
    public static final ArrayList<BookmarkItem> defaultBookmarks;
    /**
     * While true, loadBookmarksFromPrefs reads stored records; refreshBookmarks sets it to false
     * after its first load, and nothing in this class sets it back.
     */
    public static boolean initialLoad = true;
    public static final ArrayList<BookmarkItem> staticBookmarks;
    public static final ArrayList<BookmarkItem> userBookmarks;
    /**
     * Maps each user bookmark URL to its index in userBookmarks; toggleBookmark removes by this
     * index, so the two must stay in step.
     */
    public static final Map<String, Integer> userBookmarkPositions;
    public final Context context;
    /**
     * Receives true after toggleBookmark adds a URL and false after it removes one.
     */
    public final MutableLiveData<Boolean> bookmarkStatusLiveData;
    public final MutableLiveData<Triple<ArrayList<BookmarkItem>, ArrayList<BookmarkItem>, ArrayList<BookmarkItem>>> bookmarksLiveData;
    public final MutableLiveData<Boolean> bookmarksEnabledLiveData;
    public final SearchService searchNetworkManager;
    public final SharedPreferences sharedPrefs;

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }

    /**
     * Each of the three arguments must be non-null; Intrinsics throws for the first null one, so
     * the throw null lines are never reached.
     */
    public BookmarksViewModel(Context context, SharedPreferences sharedPrefs, SearchService searchNetworkManager) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        } else if (sharedPrefs == null) {
            Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
            throw null;
        } else if (searchNetworkManager != null) {
            this.context = context;
            this.sharedPrefs = sharedPrefs;
            this.searchNetworkManager = searchNetworkManager;
            this.bookmarksEnabledLiveData = new MutableLiveData<>();
            this.bookmarksLiveData = new MutableLiveData<>();
            this.bookmarkStatusLiveData = new MutableLiveData<>();
        } else {
            Intrinsics.checkNotNullParameter(null, "searchNetworkManager");
            throw null;
        }
    }

    public static final String getTag() {
        return "c";
    }

    static {
        // The five seeded defaults (icon resource and title, onHomePage true) stay in use until
        // stored records replace them.
        staticBookmarks = new ArrayList<>();
        defaultBookmarks = new ArrayList<>();
        userBookmarks = new ArrayList<>();
        userBookmarkPositions = new HashMap<>();
        bookmarkLists = new Triple<>(staticBookmarks, userBookmarks, defaultBookmarks);
        defaultBookmarks.clear();
        defaultBookmarks.add(new BookmarkItem(R.mipmap.ic_resturant, "Restaurants nearby open now"));
        defaultBookmarks.add(new BookmarkItem(R.mipmap.ic_investment, "Stock market today results"));
        defaultBookmarks.add(new BookmarkItem(R.mipmap.ic_news, "Breaking news headlines"));
        defaultBookmarks.add(new BookmarkItem(R.mipmap.ic_recipes, "Recipe"));
        defaultBookmarks.add(new BookmarkItem(R.mipmap.ic_shopping, "Grocery near me open now"));
    }

    /**
     * With zero limits no network fetch happens, so this loads from preferences while initialLoad
     * is true and then posts the lists.
     */
    public final void refreshBookmarks() {
        refreshBookmarks(0, 0, 0);
    }

    public final void refreshBookmarks(int featuredLimit, int bookmarkLimit, int expirationMs) {
        boolean fetch = false;
        // Fetch from the network only when the stored feature bar timestamp is older than
        // expirationMs.
        if (!((featuredLimit == 0 && bookmarkLimit == 0) || expirationMs < 0 || this.sharedPrefs.getLong("feature_bar_timestamp", 0) + ((long) expirationMs) >= System.currentTimeMillis())) {
            fetch = true;
        }
        if (fetch) {
            SearchService searchService = this.searchNetworkManager;
            String intl = this.context.getString(R.string.INTL);
            Intrinsics.checkNotNullExpressionValue(intl, "context.getString(R.string.INTL)");
            // The request runs on the io scheduler and delivers on the main thread; the success
            // handler gets both limits, and this method returns without reading preferences or
            // posting LiveData.
            searchService.getFeatureBar(intl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FeatureBarSuccessHandler<>(this, featuredLimit, bookmarkLimit), new FeatureBarErrorHandler<>(this), Functions.EMPTY_ACTION, Functions.emptyConsumer());
            return;
        }
        // Loaded in static, default, user order; initialLoad is cleared only afterwards so that
        // all three reads take place.
        loadBookmarksFromPrefs("static_bookmarks", staticBookmarks, null);
        loadBookmarksFromPrefs("default_bookmarks", defaultBookmarks, null);
        loadUserBookmarks();
        this.bookmarksEnabledLiveData.postValue(Boolean.valueOf(bookmarksEnabled));
        this.bookmarksLiveData.postValue(bookmarkLists);
        initialLoad = false;
    }

    public final void loadBookmarksFromPrefs(String key, ArrayList<BookmarkItem> list, Map<String, Integer> positions) {
        Pair entry;
        BookmarkItem bookmarkItem;
        int icon;
        BookmarkItem item;
        Iterable<String> sortedStrings;
        // Once initialLoad is false this method does nothing, so later refreshes post the
        // in-memory lists.
        if (initialLoad) {
            // Stored sets are unordered, so the records are sorted; the %05d position prefix makes
            // string order match numeric order for positions up to 99999.
            Set<String> stringSet = this.sharedPrefs.getStringSet(key, new HashSet<>());
            if (stringSet != null) {
                sortedStrings = kotlin.collections.CollectionsKt.sorted(stringSet);
            } else {
                sortedStrings = null;
            }
            int count = 0;
            if (sortedStrings != null) {
                Iterator countIterator = sortedStrings.iterator();
                int counted = 0;
                while (countIterator.hasNext()) {
                    countIterator.next();
                    counted++;
                    if (counted < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
                count = counted;
            }
            // An empty or missing set leaves the list untouched, so the seeded defaults remain
            // when nothing has been saved.
            if (count > 0) {
                list.clear();
                Iterator iterator = sortedStrings.iterator();
                while (iterator.hasNext()) {
                    String bookmarkString = (String) iterator.next();
                    Intrinsics.checkNotNullExpressionValue(bookmarkString, "bookmarkString");
                    // Fields: position^icon^url^title^onHomePage[^image^query]
                    List parts = kotlin.text.StringsKt.split(bookmarkString, new String[]{"^"}, false, 0);
                    // saveBookmarks writes seven fields; a "^" inside a URL, title, image or query
                    // adds fields, and records with any count other than 5 or 7 are skipped.
                    if (parts.size() == 5 || parts.size() == 7) {
                        // A non-numeric position throws NumberFormatException out of the loop.
                        int storedPosition = Integer.parseInt((String) parts.get(0));
                        boolean onHomePage = Boolean.parseBoolean((String) parts.get(4));
                        // A non-empty URL rebuilds the item through the URL constructor, so title,
                        // domain and icon are derived again and only onHomePage comes from the
                        // record.
                        if (!TextUtils.isEmpty((CharSequence) parts.get(2))) {
                            item = new BookmarkItem((String) parts.get(2), onHomePage);
                        } else {
                            // The stored icon number is only compared with -1; any other value is
                            // replaced by a picture chosen from the capitalized title, matching
                            // the five seeded titles and otherwise falling back to the gray icon.
                            if (Integer.parseInt((String) parts.get(1)) == -1) {
                                icon = -1;
                            } else {
                                String capitalizedTitle = kotlin.text.StringsKt.capitalize((String) parts.get(3));
                                switch (capitalizedTitle) {
                                    case "Recipe":
                                        icon = R.mipmap.ic_recipes;
                                        break;
                                    case "Restaurants nearby open now":
                                        icon = R.mipmap.ic_resturant;
                                        break;
                                    case "Breaking news headlines":
                                        icon = R.mipmap.ic_news;
                                        break;
                                    case "Grocery near me open now":
                                        icon = R.mipmap.ic_shopping;
                                        break;
                                    case "Stock market today results":
                                        icon = R.mipmap.ic_investment;
                                        break;
                                    default:
                                        icon = R.drawable.ic_bookmark_filled_gray;
                                        break;
                                }
                            }
                            // Seven fields with a non-empty image give an item whose icon comes
                            // from the title's first letter. Otherwise the icon is kept with title
                            // and query. Five fields give a title-only item.
                            if (parts.size() != 5) {
                                bookmarkItem = !TextUtils.isEmpty((CharSequence) parts.get(5)) ? new BookmarkItem((String) parts.get(5), (String) parts.get(3), (String) parts.get(6), true) : new BookmarkItem(icon, null, null, null, null, null, (String) parts.get(3), (String) parts.get(6), true, 24);
                            } else {
                                bookmarkItem = new BookmarkItem(icon, kotlin.text.StringsKt.capitalize((String) parts.get(3)));
                            }
                            item = bookmarkItem;
                        }
                        entry = new Pair<>(Integer.valueOf(storedPosition), item);
                    } else {
                        entry = null;
                    }
                    if (entry != null) {
                        // add(index, item) needs an index no larger than the current size, so
                        // sorted positions must run 0, 1, 2 and so on; a gap throws
                        // IndexOutOfBoundsException.
                        list.add(((Number) entry.getFirst()).intValue(), (BookmarkItem) entry.getSecond());
                        int position = ((Number) entry.getFirst()).intValue();
                        String url = ((BookmarkItem) entry.getSecond()).url;
                        // Only the user list passes a map, and there every record needs a URL; a
                        // record without one throws.
                        if (positions != null) {
                            if (url == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            positions.put(url, Integer.valueOf(position));
                        }
                    }
                }
            }
        }
    }

    public final void loadUserBookmarks() {
        loadBookmarksFromPrefs("user_bookmarks", userBookmarks, userBookmarkPositions);
        // The enabled flag is read only during the first load and only when it has been saved;
        // otherwise the current static value, true by default, is kept.
        if (this.sharedPrefs.contains("enable_bookmarks") && initialLoad) {
            bookmarksEnabled = this.sharedPrefs.getBoolean("enable_bookmarks", true);
        }
    }

    public final void saveUserBookmarks() {
        saveBookmarks("user_bookmarks", userBookmarks);
    }

    /**
     * Replaces the whole stored set under key with one record per item, using the list index as
     * the position; apply writes the change asynchronously.
     */
    public final void saveBookmarks(String key, ArrayList<BookmarkItem> list) {
        HashSet hashSet = new HashSet();
        Iterator<BookmarkItem> it = list.iterator();
        int position = 0;
        while (it.hasNext()) {
            BookmarkItem item = it.next();
            // The format has 13 specifiers for 14 arguments, so the final "^" is not written and
            // each record has seven fields. Example: index 3, icon -1, url "u", title "T",
            // onHomePage true and empty image and query give "00003^-1^u^T^true^^".
            String serialized = String.format("%05d%s%d%s%s%s%s%s%b%s%s%s%s", Arrays.copyOf(new Object[]{Integer.valueOf(position), "^", Integer.valueOf(item.icon), "^", TextUtils.isEmpty(item.url) ? "" : item.url, "^", TextUtils.isEmpty(item.title) ? "" : item.title, "^", Boolean.valueOf(item.onHomePage), "^", TextUtils.isEmpty(item.image) ? "" : item.image, "^", TextUtils.isEmpty(item.query) ? "" : item.query, "^"}, 14));
            Intrinsics.checkNotNullExpressionValue(serialized, "java.lang.String.format(this, *args)");
            // Each item gets a different position, so even identical items never collapse into one
            // set entry.
            hashSet.add(serialized);
            position++;
        }
        this.sharedPrefs.edit().putStringSet(key, hashSet).apply();
    }

    /**
     * Removes the URL from the user list when userBookmarkPositions has it and returns false;
     * otherwise inserts it at the front and returns true. In both cases the list is saved and
     * positions are renumbered from the changed index to the end.
     */
    public final boolean toggleBookmark(String url) {
        Integer storedPosition = userBookmarkPositions.get(url);
        // Starting index for the add path; the remove path overwrites it with the removed index.
        int index = 1;
        if (storedPosition != null) {
            int removedIndex = storedPosition.intValue();
            // removedIndex is a primitive int, so this removes by index, not by object.
            userBookmarks.remove(removedIndex);
            userBookmarkPositions.remove(url);
            int size = userBookmarks.size();
            index = removedIndex;
            // Example: removing b at index 1 from [a, b, c] leaves [a, c], and c is then mapped to
            // 1.
            while (index < size) {
                Integer boxedIndex = Integer.valueOf(index);
                String entryUrl = userBookmarks.get(index).url;
                if (entryUrl != null) {
                    userBookmarkPositions.put(entryUrl, boxedIndex);
                    index++;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            saveUserBookmarks();
            // Removal posts both the status and the lists, whereas adding posts only the status.
            this.bookmarkStatusLiveData.postValue(Boolean.FALSE);
            this.bookmarksLiveData.postValue(bookmarkLists);
            return false;
        }
        // Inserting at 0 shifts every existing entry. The loop below, starting at index 1,
        // renumbers them all. Adding posts only the status value.
        userBookmarks.add(0, new BookmarkItem(url, true));
        userBookmarkPositions.put(url, 0);
        int newSize = userBookmarks.size();
        while (true) {
            if (index >= newSize) {
                saveUserBookmarks();
                this.bookmarkStatusLiveData.postValue(Boolean.TRUE);
                return true;
            }
            Integer boxedIndex = Integer.valueOf(index);
            String entryUrl = userBookmarks.get(index).url;
            if (entryUrl != null) {
                userBookmarkPositions.put(entryUrl, boxedIndex);
                index++;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
