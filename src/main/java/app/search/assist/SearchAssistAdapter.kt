/*
 * Shows search assist suggestions in a RecyclerView, with list changes worked out by
 * SAItemDiffCallback. onCreateViewHolder inflates a row once and caches its five child views in
 * the holder. onBindViewHolder then refills them for each item. It shows either a remote image in
 * the circle or a local icon over a plain circle. Clicks on the row and on the appending view both
 * go to a PairedClickListener that carries the position, this adapter and the title.
 */
package app.search.assist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.yahoo.onesearch.R
import unnamed.PairedClickListener

class SearchAssistAdapter(@JvmField val actions: SearchAssistListener)
  : ListAdapter<SAItem, SearchAssistAdapter.SearchAssistViewHolder>(SAItemDiffCallback()) {

  data class SearchAssistViewHolder(
      val root: RelativeLayout,
      val favicon: ImageView,
      val title: TextView,
      val subTitle: TextView,
      val bgCircle: ImageView,
      val appendingView: ImageView)
    : RecyclerView.ViewHolder(root)

  override fun onBindViewHolder(holder: SearchAssistViewHolder, position: Int) {
    val context = holder.root.context
    val item = getItem(position)
    holder.title.text = item.title

    /**
     * Every branch here sets visibility explicitly because holders are reused. Without this, a row
     * could keep the subtitle state of the item it showed before.
     */
    if (item.subTitle != null) {
      holder.subTitle.visibility = View.VISIBLE
      holder.subTitle.text = item.subTitle
    } else {
      holder.subTitle.visibility = View.GONE
    }

    /**
     * With an image URL, the favicon is hidden and the picture fills bgCircle. The search icon
     * shows while it loads and stays if the load fails.
     */
    if (item.imageUrl != null) {
      holder.favicon.visibility = View.GONE
      Glide.with(context)
          .load(item.imageUrl)
          .placeholder(R.drawable.ic_search_combined)
          .centerCrop()
          .error(R.drawable.ic_search_combined)
          .into(holder.bgCircle)
    } else {
      holder.favicon.visibility = View.VISIBLE
      // Resets bgCircle, which may still hold an image Glide loaded, or is loading, for an earlier
      // item in this holder.
      Glide.with(context).clear(holder.bgCircle)
      holder.bgCircle.setImageResource(R.drawable.ic_circle)
      holder.favicon.setImageResource(item.resourceId)
    }
    /**
     * Trending items hide the appending view, so a tap on the whole row is their only action.
     */
    holder.appendingView.visibility = if (item.isTrending) View.GONE else View.VISIBLE

    // The first argument selects which action the listener runs.
    holder.root.setOnClickListener(PairedClickListener(0, position, this, item.title))
    holder.appendingView.setOnClickListener(PairedClickListener(1, position, this, item.title))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAssistViewHolder {
    val row = LayoutInflater.from(parent.context)
        .inflate(R.layout.search_assist_info, parent, false) as RelativeLayout

    // The !! checks make a layout that lacks any of these ids fail when the holder is created
    // rather than later during binding.
    return SearchAssistViewHolder(
        row,
        row.findViewById<ImageView>(R.id.search_icon)!!,
        row.findViewById<TextView>(R.id.title)!!,
        row.findViewById<TextView>(R.id.sub_title)!!,
        row.findViewById<ImageView>(R.id.bg_dark_circle)!!,
        row.findViewById<ImageView>(R.id.left_up)!!)
  }
}
