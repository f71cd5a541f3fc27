/*
 * Passes a title, url and tag to the view model's tabRepository.updateTitleAndUrl. d builds a
 * fresh instance with the same view model and strings, tied to the given completion, and stores
 * obj in scope. c calls d and runs the update on that fresh instance. f runs the update on the
 * current instance. All three paths return e0.i.a.
 */
package app.home;

import e0.p.b.p;

import y.a.u;

import kotlin.jvm.internal.Intrinsics;

@e0.m.j.a.e_2(c = "com.yahoo.onesearch.home.HomeViewModel$updateTabTitleAndUrl$1", f = "HomeViewModel.kt", l = {}, m = "invokeSuspend")
public final class TabTitleUpdateCoroutine extends e0.m.j.a.h implements p<u, e0.m.d<? super e0.i>, Object> {
    public final String tag;
    public final String title;
    public final String url;
    // Assigned only by d, on the copy it creates.
    public u scope;
    public final TabViewModel viewModel;

    public TabTitleUpdateCoroutine(TabViewModel tabViewModel, String title, String url, String tag, e0.m.d continuation) {
        super(2, continuation);
        this.viewModel = tabViewModel;
        this.title = title;
        this.url = url;
        this.tag = tag;
    }

    @Override
    public final Object c(Object obj, Object obj2) {
        // The update below uses the copy made by d, whose fields equal this instance's fields.
        TabTitleUpdateCoroutine tabTitleUpdateCoroutine = (TabTitleUpdateCoroutine) (Object) d(obj, (e0.m.d) obj2);
        e0.i unit = e0.i.a;
        c0.a.j.c.X(unit);
        tabTitleUpdateCoroutine.viewModel.tabRepository.updateTitleAndUrl(tabTitleUpdateCoroutine.title, tabTitleUpdateCoroutine.url, tabTitleUpdateCoroutine.tag);
        return unit;
    }

    @Override
    public final e0.m.d<e0.i> d(Object obj, e0.m.d<?> completion) {
        if (completion != null) {
            TabTitleUpdateCoroutine tabTitleUpdateCoroutine = new TabTitleUpdateCoroutine(this.viewModel, this.title, this.url, this.tag, completion);
            tabTitleUpdateCoroutine.scope = (u) obj;
            return (e0.m.d<e0.i>) (e0.m.d) tabTitleUpdateCoroutine;
        }
        // A null completion throws before any copy is made.
        Intrinsics.checkNotNullParameter(null, "completion");
        throw null;
    }

    @Override
    public final Object f(Object obj) {
        c0.a.j.c.X(obj);
        this.viewModel.tabRepository.updateTitleAndUrl(this.title, this.url, this.tag);
        return e0.i.a;
    }
}
