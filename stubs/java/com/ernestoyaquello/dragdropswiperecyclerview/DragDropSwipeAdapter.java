/*
 * Keeps a private copy of the item list and edits that copy in step with ItemTouchHelper. The
 * callback reads the orientation, the disabled swipe directions and the listeners from the
 * DragDropSwipeRecyclerView stored on attach, and onCreateViewHolder casts its parent to that
 * type, so the adapter must be attached to such a list before rows are created or touched. A drag
 * records its start position when the row is selected, moves one item per onMove step, then
 * reports the drop from that start in clearView and resets it. A swipe removes the item unless the
 * swipe listener returns true, in which case the row is only rebound.
 */
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the drag-drop-swipe RecyclerView library's adapter (the library is not served on
 * Maven Central). It keeps its own copy of the list, has the subclass bind each row, and through
 * androidx ItemTouchHelper moves an item that is dragged (a long press, or a touch on a handle
 * other than the row) and removes one that is swiped, telling the list's listeners.
 */
public abstract class DragDropSwipeAdapter<T, U extends DragDropSwipeAdapter.ViewHolder> extends RecyclerView.Adapter<U> {

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final List<T> dataSet = new ArrayList<>();
    private final ItemTouchHelper touchHelper = new ItemTouchHelper(new TouchCallback());
    private DragDropSwipeRecyclerView recyclerView;

    public DragDropSwipeAdapter(List<T> dataSet) {
        setDataSet(dataSet);
    }

    public void setDataSet(List<T> dataSet) {
        this.dataSet.clear();
        this.dataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    protected abstract U getViewHolder(View itemView);

    protected abstract void onBindViewHolder(T item, U viewHolder, int position);

    protected abstract View getViewToTouchToStartDraggingItem(T item, U viewHolder, int position);

    protected boolean canBeDragged(T item, U viewHolder, int position) {
        return true;
    }

    protected boolean canBeSwiped(T item, U viewHolder, int position) {
        return true;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public U onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = ((DragDropSwipeRecyclerView) parent).itemLayoutId;
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final U holder, int position) {
        T item = dataSet.get(position);
        onBindViewHolder(item, holder, position);
        View handle = getViewToTouchToStartDraggingItem(item, holder, position);
        // a whole-row handle is dragged by the long press, so that a plain touch can still swipe
        if (handle != null && handle != holder.itemView) {
            handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int at = holder.getAdapterPosition();
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && at != RecyclerView.NO_POSITION
                            && canBeDragged(dataSet.get(at), holder, at)) {
                        touchHelper.startDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = (DragDropSwipeRecyclerView) recyclerView;
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        touchHelper.attachToRecyclerView(null);
        this.recyclerView = null;
    }

    private final class TouchCallback extends ItemTouchHelper.Callback {
        private int dragStart = RecyclerView.NO_POSITION;

        @SuppressWarnings("unchecked")
        @Override
        public int getMovementFlags(RecyclerView list, RecyclerView.ViewHolder viewHolder) {
            int at = viewHolder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return 0;
            }
            T item = dataSet.get(at);
            DragDropSwipeRecyclerView.ListOrientation orientation = recyclerView.getOrientation();
            int drag = canBeDragged(item, (U) viewHolder, at) ? orientation.dragFlags : 0;
            int swipe = canBeSwiped(item, (U) viewHolder, at) ? orientation.swipeFlags & ~recyclerView.disabledSwipeFlags : 0;
            return makeMovementFlags(drag, swipe);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onMove(RecyclerView list, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            dataSet.add(to, dataSet.remove(from));
            notifyItemMoved(from, to);
            OnItemDragListener<T> listener = (OnItemDragListener<T>) recyclerView.getDragListener();
            if (listener != null) {
                listener.onItemDragged(from, to, dataSet.get(to));
            }
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragStart = viewHolder.getAdapterPosition();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void clearView(RecyclerView list, RecyclerView.ViewHolder viewHolder) {
            super.clearView(list, viewHolder);
            int end = viewHolder.getAdapterPosition();
            OnItemDragListener<T> listener = (OnItemDragListener<T>) recyclerView.getDragListener();
            if (dragStart != RecyclerView.NO_POSITION && end != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemDropped(dragStart, end, dataSet.get(end));
            }
            dragStart = RecyclerView.NO_POSITION;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int at = viewHolder.getAdapterPosition();
            OnItemSwipeListener<T> listener = (OnItemSwipeListener<T>) recyclerView.getSwipeListener();
            OnItemSwipeListener.SwipeDirection swipe = direction == ItemTouchHelper.LEFT
                    ? OnItemSwipeListener.SwipeDirection.RIGHT_TO_LEFT : OnItemSwipeListener.SwipeDirection.LEFT_TO_RIGHT;
            if (listener != null && listener.onItemSwiped(at, swipe, dataSet.get(at))) {
                notifyItemChanged(at);
            } else {
                dataSet.remove(at);
                notifyItemRemoved(at);
            }
        }
    }
}
