/*
 * Keeps every setting row's offsets at zero and clears the background of the row at the adapter's
 * last position.
 */
package app.setting;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingDividerDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A null outRect or state throws before any work; view and parent are used without such a
        // check.
        if (outRect == null) {
            Intrinsics.checkNotNullParameter(outRect, "outRect");
            throw null;
        } else if (state == null) {
            Intrinsics.checkNotNullParameter(state, "state");
            throw null;
        }
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);

        // If it's last item in setting list, no divider is shown after it
        final int position = parent.getChildAdapterPosition(view);
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            Intrinsics.checkNotNullExpressionValue(adapter, "it");
            // With three items, position 2 matches 3 - 1. When the adapter is empty, count - 1 is
            // -1, the same value getChildAdapterPosition returns for a view with no adapter
            // position.
            if (position == adapter.getItemCount() - 1) {
                view.setBackground(null);
            }
        }
    }
}
