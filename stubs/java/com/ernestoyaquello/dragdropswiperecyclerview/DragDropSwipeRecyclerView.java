package com.ernestoyaquello.dragdropswiperecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;
import com.yahoo.onesearch.R;

/**
 * Stand-in for the drag-drop-swipe RecyclerView library's list view (the library is not served on
 * Maven Central): a RecyclerView whose rows, inflated from its item_layout attribute by a
 * DragDropSwipeAdapter, are reordered by dragging and removed by swiping.
 */
public class DragDropSwipeRecyclerView extends RecyclerView {

    /**
     * This stub defines only this orientation; the library also offers horizontal, unconstrained
     * and grid ones.
     */
    public enum ListOrientation {
        VERTICAL_LIST_WITH_VERTICAL_DRAGGING(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

        public enum DirectionFlag {
            /**
             * Only RIGHT is defined here; the library's `DirectionFlag` also has LEFT, UP and
             * DOWN.
             */
            RIGHT(ItemTouchHelper.RIGHT);

            final int flag;

            DirectionFlag(int flag) {
                this.flag = flag;
            }
        }

        final int dragFlags;
        final int swipeFlags;

        ListOrientation(int dragFlags, int swipeFlags) {
            this.dragFlags = dragFlags;
            this.swipeFlags = swipeFlags;
        }
    }

    final int itemLayoutId;
    int disabledSwipeFlags;
    private ListOrientation orientation = ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING;
    private OnItemDragListener<?> dragListener;
    private OnItemSwipeListener<?> swipeListener;

    public DragDropSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only `item_layout` is read here; the library also reads attributes for dividers and for
        // views behind swiped rows.
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.DragDropSwipeRecyclerView);
        itemLayoutId = values.getResourceId(R.styleable.DragDropSwipeRecyclerView_item_layout, 0);
        values.recycle();
    }

    public ListOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(ListOrientation orientation) {
        this.orientation = orientation;
    }

    public void disableSwipeDirection(ListOrientation.DirectionFlag direction) {
        disabledSwipeFlags |= direction.flag;
    }

    public OnItemDragListener<?> getDragListener() {
        return dragListener;
    }

    public void setDragListener(OnItemDragListener<?> dragListener) {
        this.dragListener = dragListener;
    }

    public OnItemSwipeListener<?> getSwipeListener() {
        return swipeListener;
    }

    public void setSwipeListener(OnItemSwipeListener<?> swipeListener) {
        this.swipeListener = swipeListener;
    }
}
