/*
 * RxJava consumers for the mini browser activity, chosen by kind. Kind 0 takes a url and resets
 * the screen for it. It stores the url as currentUrl, shows the spinner, clears the message, hides
 * the HTTP warning, puts the url in the title and pushes true to pageLoading. Kind 1 takes a url,
 * updates its bookmark state and shows the HTTP warning once if needed. It then pushes false to
 * pageLoading and refreshes navigation. Kind 2 sets the title text and kind 3 shows a message.
 * Other kinds throw.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.yahoo.onesearch.minibrowser.MiniBrowserActivity;

import com.yahoo.onesearch.R;
import app.bookmarks.BookmarksViewModel;

public final class MiniBrowserHandler<T> implements io.reactivex.functions.Consumer {
    // Selects which of the merged handlers runs.
    public final int kind;
    public final Object activity;

    @Override
    public final void accept(Object o) {
        // Starts as true and is cleared only in kind 1, when the message card is not visible. No
        // other kind reads it.
        boolean messageVisible = true;
        switch (this.kind) {
            case 0:
                String url = (String) o;
                MiniBrowserActivity miniBrowserActivity = (MiniBrowserActivity) this.activity;
                // The string stored as currentUrl is the same one shown as the title below.
                String currentUrl = miniBrowserActivity.currentUrl = url.toString();
                miniBrowserActivity.showSpinner();
                miniBrowserActivity.showMessage("");
                miniBrowserActivity.hideHttpWarning();
                AppCompatTextView titleView = (AppCompatTextView) miniBrowserActivity.findCachedView(R.id.mini_browser_title);
                Intrinsics.checkNotNullExpressionValue(titleView, "mini_browser_title");
                titleView.setText(currentUrl);
                // pageLoading is a late-initialized BehaviorSubject. If it is still null, Kotlin's
                // uninitialized-property exception is thrown instead of emitting.
                io.reactivex.subjects.BehaviorSubject<Boolean> pageLoading = miniBrowserActivity.pageLoading;
                if (pageLoading != null) {
                    pageLoading.onNext(Boolean.TRUE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pageLoading");
                    throw null;
                }
            case 1:
                String finishedUrl = (String) o;
                String tag = MiniBrowserActivity.TAG;
                MiniBrowserActivity finishedActivity = (MiniBrowserActivity) this.activity;
                // Bookmark status is posted only when bookmarks are enabled. A missing
                // bookmarksViewModel in that case throws the uninitialized-property exception.
                if (finishedActivity.bookmarksEnabled) {
                    BookmarksViewModel bookmarksViewModel = finishedActivity.bookmarksViewModel;
                    if (bookmarksViewModel != null) {
                        androidx.lifecycle.MutableLiveData<Boolean> bookmarkState;
                        Boolean bookmarked;
                        // The lookup uses the static userBookmarkPositions map, keyed by url
                        // string. A url found as a key posts TRUE and any other posts FALSE,
                        // including one that differs only by a trailing slash. postValue may be
                        // called from any thread, and observers receive the value on the main
                        // thread.
                        if (BookmarksViewModel.userBookmarkPositions.containsKey(finishedUrl)) {
                            bookmarkState = bookmarksViewModel.bookmarkStatusLiveData;
                            bookmarked = Boolean.TRUE;
                        } else {
                            bookmarkState = bookmarksViewModel.bookmarkStatusLiveData;
                            bookmarked = Boolean.FALSE;
                        }
                        bookmarkState.postValue(bookmarked);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("bookmarksViewModel");
                        throw null;
                    }
                }
                // httpPageSeen (an http page was seen) is consumed once. The HTTP warning card is shown only when the message
                // card is not visible. The flag is then cleared, so later page finishes skip this.
                if (finishedActivity.httpPageSeen) {
                    CardView cardView = (CardView) finishedActivity.findCachedView(R.id.mini_browser_message_layout);
                    Intrinsics.checkNotNullExpressionValue(cardView, "mini_browser_message_layout");
                    if (cardView.getVisibility() != View.VISIBLE) {
                        messageVisible = false;
                    }
                    if (!messageVisible) {
                        CardView warningCard = (CardView) finishedActivity.findCachedView(R.id.http_warning_layout);
                        Intrinsics.checkNotNullExpressionValue(warningCard, "http_warning_layout");
                        warningCard.setVisibility(View.VISIBLE);
                    }
                    ((MiniBrowserActivity) this.activity).httpPageSeen = false;
                }
                // Loading is set to false before onPageFinished and updateNavigationButtons run,
                // so pageLoading already holds false when they do.
                io.reactivex.subjects.BehaviorSubject<Boolean> loadingState = ((MiniBrowserActivity) this.activity).pageLoading;
                if (loadingState != null) {
                    loadingState.onNext(Boolean.FALSE);
                    MiniBrowserActivity.onPageFinished((MiniBrowserActivity) this.activity);
                    ((MiniBrowserActivity) this.activity).updateNavigationButtons();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("pageLoading");
                throw null;
            case 2:
                String title = (String) o;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ((MiniBrowserActivity) this.activity).findCachedView(R.id.mini_browser_title);
                Intrinsics.checkNotNullExpressionValue(appCompatTextView, "mini_browser_title");
                appCompatTextView.setText(title);
                return;
            case 3:
                String message = (String) o;
                MiniBrowserActivity target = (MiniBrowserActivity) this.activity;
                // The message is checked before showMessageFor, so a null message throws a
                // NullPointerException.
                Intrinsics.checkNotNullExpressionValue(message, "it");
                MiniBrowserActivity.showMessageFor(target, message);
                return;
            default:
                throw null;
        }
    }

    public MiniBrowserHandler(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
