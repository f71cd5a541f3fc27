/*
 * A RecyclerView decoration that pads every card equally and outlines the card whose tab id equals
 * selectedTabId, reading the list from TabAdapter.
 */
package app.tabs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.onesearch.R

/**
 * Spacing between the tab switcher's cards and a frame around the selected tab.
 */
class TabItemDecoration(context: Context, var selectedTabId: String?) : RecyclerView.ItemDecoration() {
    /**
     * This is 4dp in pixels, truncated: density 2.625 gives 10.5, which becomes 10. The same value
     * serves as the stroke width.
     */
    private val space = (4 * context.resources.displayMetrics.density).toInt()
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = space.toFloat()
        color = ContextCompat.getColor(context, R.color.screenText)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The recycler's adapter must be a TabAdapter, or this cast throws ClassCastException.
        val tabs = (parent.adapter as TabAdapter).tabs
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // A child that is being removed reports position -1, which the indices check below
            // filters out.
            val position = parent.getChildAdapterPosition(child)
            if (position in tabs.indices && tabs[position].tabId == selectedTabId) {
                // A stroke is centred on the child's bounds, so half of it falls into the spacing
                // set by getItemOffsets.
                c.drawRect(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }
}
