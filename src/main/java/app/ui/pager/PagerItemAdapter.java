package app.ui.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pager adapter with one page per layout id in pageIds. Each page is inflated on demand, added to
 * the container and returned as its own key, so identity matching and removal work on the view
 * itself.
 */
public final class PagerItemAdapter extends PagerAdapter {
    public final PagerHost host;
    public final int[] pageIds;

    public PagerItemAdapter(PagerHost host, int[] pageIds) {
        this.host = host;
        this.pageIds = pageIds;
    }

    // Removes the page's view from the container.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A null object is rejected before any removal.
        if (object == null) {
            Intrinsics.checkNotNullParameter(object, "object");
            throw null;
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is the number of layout ids, so an empty array gives an empty pager.
        return pageIds.length;
    }

    // Inflates the page's layout; the last page's start button leaves the pager.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates with attachToRoot false, so the page is added to the container only by the
        // addView below.
        View page = LayoutInflater.from(container.getContext()).inflate(pageIds[position], container, false);
        View start = page.findViewById(com.yahoo.onesearch.R.id.start_button);
        // Any page whose layout has a start_button gets the listener. Pages without one are shown
        // unchanged.
        if (start != null) {
            start.setOnClickListener(new PagerButtonListener(this));
        }
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity because instantiateItem returns the page view itself.
        return view == object;
    }
}
