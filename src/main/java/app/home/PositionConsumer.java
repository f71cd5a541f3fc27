/*
 * Takes each Integer it is handed and passes it, together with the fragment, to
 * HomeFragment.showFeatureImage.
 */
package app.home;

import com.yahoo.onesearch.home.HomeFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PositionConsumer<T> implements c0.a.l.b {
    public final HomeFragment fragment;

    public PositionConsumer(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void a(Object obj) {
        Integer position = (Integer) obj;
        HomeFragment homeFragment = this.fragment;
        // A null position fails here, before it would be unboxed.
        Intrinsics.checkNotNullExpressionValue(position, "position");
        HomeFragment.showFeatureImage(homeFragment, position.intValue());
    }
}
