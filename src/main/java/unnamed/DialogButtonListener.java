/*
 * Closes a dialog when one of its two buttons is clicked, then tells the home fragment which
 * button it was. Kind 0 requests pinning the widget and kind 1 logs the refusal. Dismissal always
 * comes first, and any other kind throws.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.yahoo.onesearch.home.HomeFragment;

public final class DialogButtonListener implements View.OnClickListener {
    // Selects which of the merged handlers runs.
    public final int kind;
    public final Object dialog;
    public final Object fragment;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((Dialog) this.dialog).dismiss();
                HomeFragment.requestWidgetPin((HomeFragment) this.fragment);
                return;
            case 1:
                ((Dialog) this.dialog).dismiss();
                HomeFragment.logWidgetNoClick((HomeFragment) this.fragment);
                return;
            default:
                throw null;
        }
    }

    public DialogButtonListener(int kind, Object dialog, Object fragment) {
        this.kind = kind;
        this.dialog = dialog;
        this.fragment = fragment;
    }
}
