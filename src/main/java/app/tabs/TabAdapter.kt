/*
 * A RecyclerView adapter for the tab switcher. updateData replaces the whole list and redraws
 * every item, and taps go to a TabCollectionListener.
 */
package app.tabs

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.onesearch.R

/**
 * The tab switcher's grid: each tab's title and preview; a tap selects the tab, the close icon
 * closes it.
 */
class TabAdapter(private val listener: TabCollectionListener,
                 private val persister: WebViewPreviewPersister) : RecyclerView.Adapter<TabAdapter.TabHolder>() {
    /**
     * Readable so that TabItemDecoration can match adapter positions to tab ids; only updateData
     * replaces it.
     */
    var tabs: List<Tab> = emptyList()
        private set

    fun updateData(list: List<Tab>) {
        tabs = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = tabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TabHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tab, parent, false))

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val tab = tabs[position]
        // A tab without a title shows its url, and shows an empty label when both are null.
        holder.title.text = tab.title ?: tab.url
        // decodeFile returns null for a missing or undecodable file, so such a tab shows no
        // preview, the same as a tab with no preview file.
        holder.preview.setImageBitmap(if (tab.tabPreviewFile == null) null
                else BitmapFactory.decodeFile(persister.getPreviewPath(tab.tabId, tab.tabPreviewFile)))
        // Listeners are set on every bind and capture the tab at this position, so reused holders
        // never act on an old tab.
        holder.itemView.setOnClickListener { listener.onTabSelected(tab) }
        holder.close.setOnClickListener { listener.onTabDeleted(tab) }
    }

    class TabHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tab_title)
        val close: ImageView = view.findViewById(R.id.tab_close)
        val preview: ImageView = view.findViewById(R.id.tab_preview)
    }
}
