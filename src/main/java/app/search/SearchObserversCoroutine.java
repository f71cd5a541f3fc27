/*
 * Body of a suspend lambda that runs once for a tab list. If the list is empty it returns whatever
 * the view model's clearAllTabs yields, which may be the suspension marker; otherwise it returns
 * Unit at once.
 */
package app.search;

import com.yahoo.onesearch.search.SearchActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Started by SearchListObserver for each tab list: when the list is empty, a first tab is made, so
 * the activity always has a tab to show.
 */
public final class SearchObserversCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SearchListObserver observer;
    public final List<?> tabs;

    public SearchObserversCoroutine(SearchListObserver observer, List<?> tabs, Continuation<?> completion) {
        this.observer = observer;
        this.tabs = tabs;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        if (tabs.isEmpty()) {
            // Passing the caller's continuation lets clearAllTabs suspend, and its result is
            // returned as is.
            return SearchActivity.getViewModelOf(observer.activity).clearAllTabs(continuation);
        }
        return Unit.INSTANCE;
    }
}
