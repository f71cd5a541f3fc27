package app.ui.pager;

import android.view.View;

/**
 * Click listener that forwards clicks to the onNavigate callback of the adapter's host.
 */
public final class PagerButtonListener implements View.OnClickListener {
    public final PagerItemAdapter adapter;

    public PagerButtonListener(PagerItemAdapter pagerItemAdapter) {
        this.adapter = pagerItemAdapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.host.callback.onNavigate();
    }
}
