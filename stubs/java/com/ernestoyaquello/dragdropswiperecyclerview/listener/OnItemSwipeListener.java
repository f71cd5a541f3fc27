package com.ernestoyaquello.dragdropswiperecyclerview.listener;

/**
 * Stand-in for the drag-drop-swipe RecyclerView library's swipe listener (the library is not
 * served on Maven Central). Returning false lets the adapter remove the swiped item; true keeps
 * it in the list.
 */
public interface OnItemSwipeListener<T> {
    /**
     * Only horizontal directions exist in this stub; the library also has DOWN_TO_UP and
     * UP_TO_DOWN.
     */
    enum SwipeDirection { RIGHT_TO_LEFT, LEFT_TO_RIGHT }

    boolean onItemSwiped(int position, SwipeDirection direction, T item);
}
