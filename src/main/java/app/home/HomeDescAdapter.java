/*
 * Shows a list of HomeDescInfo rows, each inflated from home_about_row_info with a title and an
 * icon. onCreateViewHolder makes a RowViewHolder that looks up its two views once.
 * onBindViewHolder fills them from the list element and attaches a RecyclerRowClickListener. A tap
 * pushes the bound position into clickSubject, where subscribers receive it.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.onesearch.R;

import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HomeDescAdapter extends RecyclerView.Adapter<HomeDescAdapter.RowViewHolder> {
    /**
     * A PublishSubject delivers each position only to subscribers present at the time of the tap;
     * earlier taps are not replayed.
     */
    public final PublishSubject<Integer> clickSubject;
    /**
     * Kept by reference, so the count and the bound rows always reflect the list's current
     * contents.
     */
    public final List<HomeDescInfo> items;

    public final class RowViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        /**
         * Lets RecyclerRowClickListener reach this adapter's clickSubject through the holder.
         */
        public final HomeDescAdapter adapter;

        public RowViewHolder(HomeDescAdapter homeDescAdapter, View view) {
            super(view);
            this.adapter = homeDescAdapter;
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.iconView = (ImageView) view.findViewById(R.id.icon);
        }
    }

    public HomeDescAdapter(List<HomeDescInfo> list) {
        this.items = list;
        PublishSubject<Integer> subject = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "PublishSubject.create()");
        this.clickSubject = subject;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RowViewHolder holder, int position) {
        if (holder == null) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            throw null;
        }
        // The position must lie within the list, otherwise get throws.
        HomeDescInfo homeDescInfo = this.items.get(position);
        if (homeDescInfo != null) {
            TextView titleView = holder.titleView;
            // Throws if the layout has no view with the title id.
            Intrinsics.checkNotNullExpressionValue(titleView, "homeDescTitle");
            titleView.setText(homeDescInfo.title);
            holder.iconView.setImageResource(homeDescInfo.iconId);
            // A new listener is made on every bind and captures position, so a recycled view
            // reports the position it was last bound to.
            holder.itemView.setOnClickListener(new RecyclerRowClickListener(holder, position));
            return;
        }
        Intrinsics.checkNotNullParameter(null, "homeDescInfo");
        throw null;
    }

    @Override
    public final RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent != null) {
            // attachToRoot is false because RecyclerView attaches row views itself.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_about_row_info, parent, false);
            Intrinsics.checkNotNullExpressionValue(rowView, "LayoutInflater.from(pare…_row_info, parent, false)");
            return new RowViewHolder(this, rowView);
        }
        Intrinsics.checkNotNullParameter(null, "parent");
        throw null;
    }
}
