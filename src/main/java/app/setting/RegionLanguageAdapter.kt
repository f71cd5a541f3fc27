/*
 * Supplies the rows for a spinner-style list of region and language choices, reading from its own
 * regions list rather than the ArrayAdapter's storage. Both getView and getDropDownView go through
 * bindView. bindView inflates a row or reuses one, keeps its two text views in a ViewHolder stored
 * in the view's tag, and fills them. Only drop-down rows get a background that marks
 * selectedPosition.
 */
package app.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.ui.region.RegionLanguageItem
import com.yahoo.onesearch.R

class RegionLanguageAdapter(context: Context, private val resourceId: Int,
                            private val regions:List<RegionLanguageItem>): ArrayAdapter<RegionLanguageItem>(context, resourceId) {

    /**
     * Read only when painting drop-down rows. Nothing in this class changes it, so callers must
     * set it, and it is not range-checked.
     */
    var selectedPosition: Int = 0

    override fun getCount(): Int {
        return regions.size
    }

    /**
     * Indexes regions directly, so a position outside the list throws.
     */
    override fun getItem(position: Int): RegionLanguageItem {
        return regions[position]
    }

    override fun getView(position: Int, reusableView: View?, parent: ViewGroup):View {
        return bindView(reusableView, parent, resourceId, position, false)
    }

    override fun getDropDownView(position: Int, reusableView: View?, parent: ViewGroup): View {
        return bindView(reusableView, parent, R.layout.settings_region_language_drop_down_item, position, true)
    }

    class ViewHolder(view: View) {
        /**
         * Nullable because a layout may lack either id, and binding then skips that text.
         */
        val regionText: TextView? = view.findViewById(R.id.region_text)
        val languageText: TextView? = view.findViewById(R.id.region_language_text)
    }

    private fun bindView(reusableView: View?, parent: ViewGroup, resourceId: Int, position: Int, isDropDown: Boolean): View {
        val view: View
        val holder: ViewHolder
        if (reusableView == null) {
            view = LayoutInflater.from(parent.context).inflate(resourceId, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = reusableView
            // A recycled view must carry the ViewHolder set at inflation, or this cast fails.
            holder = reusableView.tag as ViewHolder
        }

        holder.regionText?.text = regions[position].regionText
        // For example, languageText "English" with regionText "Canada" shows "English (Canada)".
        holder.languageText?.text = "${regions[position].languageText} (${regions[position].regionText})"

        if (isDropDown) {
            // The colour is set on every bind, so a recycled row never keeps a stale highlight.
            view.setBackgroundColor(context.resources.getColor(if(position == selectedPosition) R.color.translucent_background else R.color.black ))
        }

        return view
    }
}
