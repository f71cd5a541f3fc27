/*
 * Click listener that does nothing, shared through the single static instance.
 */
package app.search;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
