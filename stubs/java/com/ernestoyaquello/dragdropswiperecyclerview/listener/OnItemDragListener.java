package com.ernestoyaquello.dragdropswiperecyclerview.listener;

/**
 * Stand-in for the drag-drop-swipe RecyclerView library's drag listener (the library is not
 * served on Maven Central): hears each step of a drag and the drop at its end.
 */
public interface OnItemDragListener<T> {
    void onItemDragged(int previousPosition, int newPosition, T item);

    void onItemDropped(int initialPosition, int finalPosition, T item);
}
