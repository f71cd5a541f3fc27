/*
 * Closes every tab held by the tab manager of the SearchActivity view model. d creates a fresh
 * instance bound to the same activity, c builds one through d and runs f on it, and f does the
 * closing.
 */
package app.search;

import com.yahoo.onesearch.search.SearchActivity;

import kotlin.jvm.internal.Intrinsics;

@e0.m.j.a.e_2(c = "com.yahoo.onesearch.search.SearchActivity$closeTabs$1", f = "SearchActivity.kt", l = {}, m = "invokeSuspend")
public final class CloseTabsContinuation extends e0.m.j.a.h implements e0.p.b.p<y.a.u, e0.m.d<? super e0.i>, Object> {
    public y.a.u scope;
    public final SearchActivity this$0;

    public CloseTabsContinuation(SearchActivity searchActivity, e0.m.d dVar) {
        super(2, dVar);
        this.this$0 = searchActivity;
    }

    @Override
    public final e0.m.d<e0.i> d(Object obj, e0.m.d<?> dVar) {
        if (dVar != null) {
            CloseTabsContinuation closeTabsContinuation = new CloseTabsContinuation(this.this$0, dVar);
            closeTabsContinuation.scope = (y.a.u) obj;
            return (e0.m.d<e0.i>) (e0.m.d) closeTabsContinuation;
        }
        Intrinsics.checkNotNullParameter(null, "completion");
        throw null;
    }

    @Override
    public final Object c(Object obj, Object obj2) {
        return ((CloseTabsContinuation) (Object) d(obj, (e0.m.d) obj2)).f(e0.i.a);
    }

    @Override
    public final Object f(Object obj) {
        c0.a.j.c.X(obj);
        SearchActivity.getViewModelOf(this.this$0).tabManager.closeAll();
        return e0.i.a;
    }
}
