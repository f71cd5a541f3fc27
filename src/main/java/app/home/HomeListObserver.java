package app.home;

import a0.o.s;

import com.yahoo.onesearch.home.HomeFragment;

import e0.p.c.Intrinsics;

import java.util.List;

public final class HomeListObserver<T> implements s {
    public final HomeFragment fragment;

    public HomeListObserver(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void a(Object obj) {
        List list = (List) obj;
        HomeFragment homeFragment = this.fragment;
        Intrinsics.b(list, "it");
        HomeFragment.updateTabCount(homeFragment, list);
    }
}
