/*
 * Each toolbar button gets its own instance holding a kind and the activity, and onClick switches
 * on kind, so one class serves all four buttons.
 */
package unnamed;

import android.view.View;

import com.yahoo.onesearch.setting.CreditWebViewActivity;

/**
 * One listener per credits page toolbar button, chosen by kind: 0 close, 1 refresh, 2 back,
 * 3 forward.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    public final int kind;

    public final CreditWebViewActivity activity;

    public ToolbarClickListener(final int kind, final CreditWebViewActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // A kind outside 0 to 3 does nothing.
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                CreditWebViewActivity.reloadPage(activity);
                break;
            case 2:
                activity.onBackPressed();
                break;
            case 3:
                CreditWebViewActivity.goForward(activity);
                break;
        }
    }
}
