package app.setting;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SettingDividerDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (rect == null) {
            Intrinsics.checkNotNullParameter(rect, "outRect");
            throw null;
        } else if (state == null) {
            Intrinsics.checkNotNullParameter(state, "state");
            throw null;
        }
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // No offsets are added for any item.
        rect.set(0, 0, 0, 0);

        // If it's last item in setting list, no divider is shown after it
        final int position = recyclerView.getChildAdapterPosition(view);
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            Intrinsics.checkNotNullExpressionValue(adapter, "it");
            // With an empty adapter the last index is -1. This code never restores a background it
            // clears.
            if (position == adapter.getItemCount() - 1) {
                view.setBackground(null);
            }
        }
    }
}
