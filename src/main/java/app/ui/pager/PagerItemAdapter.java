package app.ui.pager;

import android.view.View;
import android.view.ViewGroup;

import e0.p.c.Intrinsics;

public final class PagerItemAdapter extends a0.z.a.a {
    public final PagerHost host;
    public final int[] pageIds;

    public PagerItemAdapter(PagerHost pagerHost, int[] iArr) {
        this.host = pagerHost;
        this.pageIds = iArr;
    }

    // Removes the page's view from the container.
    @Override
    public void a(ViewGroup viewGroup, int i, Object obj) {
        // A null page object throws before anything is removed, and the object must be a View.
        if (obj == null) {
            Intrinsics.f("object");
            throw null;
        }
        viewGroup.removeView((View) obj);
    }
}
