/*
 * Takes each list it is handed and passes it, together with the fragment, to
 * HomeFragment.updateTabCount.
 */
package app.home;

import a0.o.s;

import com.yahoo.onesearch.home.HomeFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HomeListObserver<T> implements s {
    public final HomeFragment fragment;

    public HomeListObserver(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void a(Object obj) {
        // Anything other than a List fails this cast, and a null list fails the check below.
        List list = (List) obj;
        HomeFragment homeFragment = this.fragment;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        HomeFragment.updateTabCount(homeFragment, list);
    }
}
