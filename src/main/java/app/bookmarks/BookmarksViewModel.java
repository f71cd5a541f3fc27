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

/**
 * All bookmark lists are static, so every instance shares them. Prefs are read into them only
 * while initialLoad is true.
 */
public final class BookmarksViewModel extends ViewModel {
    public static final Triple<ArrayList<BookmarkItem>, ArrayList<BookmarkItem>, ArrayList<BookmarkItem>> bookmarkLists;
    public static boolean bookmarksEnabled = true;
    public static final Companion Companion = new Companion(null);
    public static final ArrayList<BookmarkItem> defaultBookmarks;
    /**
     * Cleared at the end of the local path of refreshBookmarks. After that, loadBookmarksFromPrefs
     * does nothing and enable_bookmarks is not reread.
     */
    public static boolean initialLoad = true;
    public static final ArrayList<BookmarkItem> staticBookmarks;
    public static final ArrayList<BookmarkItem> userBookmarks;
    public static final Map<String, Integer> userBookmarkPositions;
    public final Context context;
    public final MutableLiveData<Boolean> bookmarkStatusLiveData;
    public final MutableLiveData<Triple<ArrayList<BookmarkItem>, ArrayList<BookmarkItem>, ArrayList<BookmarkItem>>> bookmarksLiveData;
    public final MutableLiveData<Boolean> bookmarksEnabledLiveData;
    public final SearchService searchNetworkManager;
    public final SharedPreferences sharedPrefs;

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }

    public BookmarksViewModel(Context context2, SharedPreferences sharedPreferences, SearchService searchService) {
        if (context2 == null) {
            Intrinsics.checkNotNullParameter(context2, "context");
            throw null;
        } else if (sharedPreferences == null) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPrefs");
            throw null;
        } else if (searchService != null) {
            this.context = context2;
            this.sharedPrefs = sharedPreferences;
            this.searchNetworkManager = searchService;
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
        ArrayList<BookmarkItem> arrayList = new ArrayList<>();
        staticBookmarks = arrayList;
        ArrayList<BookmarkItem> arrayList2 = new ArrayList<>();
        defaultBookmarks = arrayList2;
        ArrayList<BookmarkItem> arrayList3 = new ArrayList<>();
        userBookmarks = arrayList3;
        userBookmarkPositions = new HashMap<>();
        // Holds the same list objects in the order static, user, default, so any change to those
        // lists shows through whatever bookmarkLists is posted to.
        bookmarkLists = new Triple<>(arrayList, arrayList3, arrayList2);
        // Five defaults are seeded here. Stored "default_bookmarks" replace them only when that
        // set is non-empty.
        arrayList2.clear();
        arrayList2.add(new BookmarkItem(R.mipmap.ic_resturant, "Restaurants nearby open now"));
        arrayList2.add(new BookmarkItem(R.mipmap.ic_investment, "Stock market today results"));
        arrayList2.add(new BookmarkItem(R.mipmap.ic_news, "Breaking news headlines"));
        arrayList2.add(new BookmarkItem(R.mipmap.ic_recipes, "Recipe"));
        arrayList2.add(new BookmarkItem(R.mipmap.ic_shopping, "Grocery near me open now"));
    }

    public final void refreshBookmarks() {
        refreshBookmarks(0, 0, 0);
    }

    public final void refreshBookmarks(int i, int i2, int i3) {
        boolean z = false;
        // Fetch from the network only when the stored feature bar timestamp is older than i3 ms.
        if (!((i == 0 && i2 == 0) || i3 < 0 || this.sharedPrefs.getLong("feature_bar_timestamp", 0) + ((long) i3) >= System.currentTimeMillis())) {
            z = true;
        }
        if (z) {
            SearchService searchService = this.searchNetworkManager;
            String string = this.context.getString(R.string.INTL);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.INTL)");
            // The network path returns here, so none of the local loading below runs on it.
            searchService.getFeatureBar(string).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FeatureBarSuccessHandler<>(this, i, i2), new FeatureBarErrorHandler<>(this), Functions.EMPTY_ACTION, Functions.emptyConsumer());
            return;
        }
        // Loads static, then default, then user lists. initialLoad is cleared last, so all three
        // loads still read prefs.
        loadBookmarksFromPrefs("static_bookmarks", staticBookmarks, null);
        loadBookmarksFromPrefs("default_bookmarks", defaultBookmarks, null);
        loadUserBookmarks();
        this.bookmarksEnabledLiveData.postValue(Boolean.valueOf(bookmarksEnabled));
        this.bookmarksLiveData.postValue(bookmarkLists);
        initialLoad = false;
    }

    public final void loadBookmarksFromPrefs(String str, ArrayList<BookmarkItem> arrayList, Map<String, Integer> map) {
        Pair obj;
        BookmarkItem bookmarkItem;
        int i;
        BookmarkItem obj2;
        Iterable<String> bVar;
        String str2 = str;
        ArrayList<BookmarkItem> arrayList2 = arrayList;
        Map<String, Integer> map2 = map;
        if (initialLoad) {
            Set<String> stringSet = this.sharedPrefs.getStringSet(str2, new HashSet<>());
            if (stringSet != null) {
                bVar = kotlin.collections.CollectionsKt.sorted(stringSet);
            } else {
                bVar = null;
            }
            // Counts the stored entries. A missing or empty set leaves the list untouched, which
            // keeps the seeded defaults.
            int i2 = 0;
            if (bVar != null) {
                Iterator it = bVar.iterator();
                int i3 = 0;
                while (it.hasNext()) {
                    it.next();
                    i3++;
                    if (i3 < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
                i2 = i3;
            }
            if (i2 > 0) {
                // The list is replaced, not merged, once at least one entry exists.
                arrayList2.clear();
                Iterator it2 = bVar.iterator();
                while (it2.hasNext()) {
                    String str3 = (String) it2.next();
                    Intrinsics.checkNotNullExpressionValue(str3, "bookmarkString");
                    // Fields: position^icon^url^title^onHomePage[^image^query]
                    List parts = kotlin.text.StringsKt.split(str3, new String[]{"^"}, false, 0);
                    // Entries that do not split into 5 or 7 fields are skipped silently.
                    if (parts.size() == 5 || parts.size() == 7) {
                        // Positions are written zero-padded, so "00003" parses to 3. A non-numeric
                        // position throws.
                        int parseInt = Integer.parseInt((String) parts.get(0));
                        boolean parseBoolean = Boolean.parseBoolean((String) parts.get(4));
                        // A non-empty url takes the URL constructor, which derives title and icon
                        // from the host. The stored icon and title are ignored.
                        if (!TextUtils.isEmpty((CharSequence) parts.get(2))) {
                            obj2 = new BookmarkItem((String) parts.get(2), parseBoolean);
                        } else {
                            // A stored -1 stays -1. Any other stored resource ID is not reused:
                            // known default titles get their mipmap, and everything else gets the
                            // gray icon.
                            if (Integer.parseInt((String) parts.get(1)) == -1) {
                                i = -1;
                            } else {
                                String capitalizedTitle = kotlin.text.StringsKt.capitalize((String) parts.get(3));
                                switch (capitalizedTitle) {
                                    case "Recipe":
                                        i = R.mipmap.ic_recipes;
                                        break;
                                    case "Restaurants nearby open now":
                                        i = R.mipmap.ic_resturant;
                                        break;
                                    case "Breaking news headlines":
                                        i = R.mipmap.ic_news;
                                        break;
                                    case "Grocery near me open now":
                                        i = R.mipmap.ic_shopping;
                                        break;
                                    case "Stock market today results":
                                        i = R.mipmap.ic_investment;
                                        break;
                                    default:
                                        i = R.drawable.ic_bookmark_filled_gray;
                                        break;
                                }
                            }
                            // Seven fields with a non-empty image give an item whose icon comes
                            // from the title's first letter. Otherwise icon i is kept with title
                            // and query. Five fields give a title-only item.
                            if (parts.size() != 5) {
                                bookmarkItem = !TextUtils.isEmpty((CharSequence) parts.get(5)) ? new BookmarkItem((String) parts.get(5), (String) parts.get(3), (String) parts.get(6), true) : new BookmarkItem(i, null, null, null, null, null, (String) parts.get(3), (String) parts.get(6), true, 24);
                            } else {
                                bookmarkItem = new BookmarkItem(i, kotlin.text.StringsKt.capitalize((String) parts.get(3)));
                            }
                            obj2 = bookmarkItem;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("unserialized bookmark string ");
                        sb.append(str3);
                        sb.append(": ");
                        sb.append(obj2);
                        sb.append(" at position ");
                        sb.append(parseInt);
                        sb.toString();
                        obj = new Pair<>(Integer.valueOf(parseInt), obj2);
                    } else {
                        obj = null;
                    }
                    if (obj != null) {
                        // Inserting at the stored position requires that position to be no larger
                        // than the list's size at that moment.
                        arrayList2.add(((Number) obj.getFirst()).intValue(), (BookmarkItem) obj.getSecond());
                        int position = ((Number) obj.getFirst()).intValue();
                        String url = ((BookmarkItem) obj.getSecond()).url;
                        // The url-to-position map is filled only for the user list. There every
                        // entry must have a url, or this throws.
                        if (map2 != null) {
                            if (url == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            map2.put(url, Integer.valueOf(position));
                        }
                    }
                }
            }
        }
    }

    public final void loadUserBookmarks() {
        loadBookmarksFromPrefs("user_bookmarks", userBookmarks, userBookmarkPositions);
        // The flag is read only on the initial load and only if the key exists. Otherwise it keeps
        // its current value, true by default.
        if (this.sharedPrefs.contains("enable_bookmarks") && initialLoad) {
            bookmarksEnabled = this.sharedPrefs.getBoolean("enable_bookmarks", true);
        }
    }

    public final void saveUserBookmarks() {
        saveBookmarks("user_bookmarks", userBookmarks);
    }

    public final void saveBookmarks(String str, ArrayList<BookmarkItem> arrayList) {
        HashSet hashSet = new HashSet();
        Iterator<BookmarkItem> it = arrayList.iterator();
        int i = 0;
        while (it.hasNext()) {
            BookmarkItem next = it.next();
            // Position 3, icon 0, no url, title "Recipe", on home page, no image or query gives
            // "00003^0^^Recipe^true^^". The leading index keeps list order through the unordered
            // set and makes every string distinct.
            String format = String.format("%05d%s%d%s%s%s%s%s%b%s%s%s%s", Arrays.copyOf(new Object[]{Integer.valueOf(i), "^", Integer.valueOf(next.icon), "^", TextUtils.isEmpty(next.url) ? "" : next.url, "^", TextUtils.isEmpty(next.title) ? "" : next.title, "^", Boolean.valueOf(next.onHomePage), "^", TextUtils.isEmpty(next.image) ? "" : next.image, "^", TextUtils.isEmpty(next.query) ? "" : next.query, "^"}, 14));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(this, *args)");
            StringBuilder sb = new StringBuilder();
            sb.append("serialized bookmark ");
            sb.append(next);
            sb.append(" at position ");
            sb.append(i);
            sb.append(": ");
            sb.append(format);
            sb.toString();
            hashSet.add(format);
            i++;
        }
        // Replaces the whole stored set. apply() writes in the background.
        this.sharedPrefs.edit().putStringSet(str, hashSet).apply();
    }

    /**
     * Removes the url if present and returns false. Otherwise it adds the url at the front and
     * returns true. Positions in the map are kept equal to list indexes.
     */
    public final boolean toggleBookmark(String str) {
        Integer num = userBookmarkPositions.get(str);
        int i = 1;
        if (num != null) {
            int intValue = num.intValue();
            // intValue is a primitive int, so this removes by index, not by object.
            userBookmarks.remove(intValue);
            userBookmarkPositions.remove(str);
            int size = userBookmarks.size();
            i = intValue;
            // After removing index k, every later entry shifts down one. Removing position 1 of 4
            // renumbers old 2 and 3 to 1 and 2.
            while (i < size) {
                Integer valueOf = Integer.valueOf(i);
                Map<String, Integer> map = userBookmarkPositions;
                String str2 = userBookmarks.get(i).url;
                if (str2 != null) {
                    map.put(str2, valueOf);
                    i++;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            saveUserBookmarks();
            this.bookmarkStatusLiveData.postValue(Boolean.FALSE);
            this.bookmarksLiveData.postValue(bookmarkLists);
            return false;
        }
        // Inserting at 0 shifts every existing entry. The loop below, starting at i = 1, renumbers
        // them all. Adding posts only the status value.
        userBookmarks.add(0, new BookmarkItem(str, true));
        userBookmarkPositions.put(str, 0);
        int size2 = userBookmarks.size();
        while (true) {
            if (i >= size2) {
                saveUserBookmarks();
                this.bookmarkStatusLiveData.postValue(Boolean.TRUE);
                return true;
            }
            Integer valueOf2 = Integer.valueOf(i);
            Map<String, Integer> map2 = userBookmarkPositions;
            String str3 = userBookmarks.get(i).url;
            if (str3 != null) {
                map2.put(str3, valueOf2);
                i++;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
