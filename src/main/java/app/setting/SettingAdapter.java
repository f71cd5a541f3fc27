/*
 * Binds a list of SettingInfo entries to setting_item rows in a RecyclerView. Each bound row shows
 * the entry's title and gets a SettingItemClickListener holding its holder and position. The
 * holder is an inner class, so the listener can reach this adapter and its SettingViewModel.
 */
package app.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.onesearch.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * The adapter to provide adapting for setting item UI
 */
public final class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

    public final SettingViewModel settingViewModel;
    public final List<SettingInfo> settings;

    public SettingAdapter(SettingViewModel settingViewModel, List<SettingInfo> settings) {
        // A null view model throws at construction; the settings list is stored without a check
        // and must be non-null before getItemCount or binding.
        if (settingViewModel != null) {
            this.settingViewModel = settingViewModel;
            this.settings = settings;
            return;
        }
        Intrinsics.checkNotNullParameter(null, "settingViewModel");
        throw null;
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        if (holder != null) {
            SettingInfo settingInfo = this.settings.get(position);
            if (settingInfo != null) {
                final TextView textView = holder.titleView;
                Intrinsics.checkNotNullExpressionValue(textView, "settingTitle");
                textView.setText(settingInfo.title);
                // The position is captured at bind time, so a click reports the index the row had
                // when it was last bound.
                holder.itemView.setOnClickListener(new SettingItemClickListener(holder, position));
                return;
            }
            Intrinsics.checkNotNullParameter(null, "settingInfo");
            throw null;
        }
        Intrinsics.checkNotNullParameter(null, "holder");
        throw null;
    }

    @Override
    public int getItemCount() {
        return this.settings.size();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent != null) {
            // Inflated with no parent, so the row is not attached here; the RecyclerView adds it
            // later.
            View itemView = View.inflate(parent.getContext(), R.layout.setting_item, null);
            Intrinsics.checkNotNullExpressionValue(itemView, "View.inflate(parent.cont\u2026ayout.setting_item, null)");
            return new SettingViewHolder(itemView);
        }
        Intrinsics.checkNotNullParameter(null, "parent");
        throw null;
    }

    public final class SettingViewHolder extends RecyclerView.ViewHolder {

        // The owning adapter, read by SettingItemClickListener
        final SettingAdapter adapter = SettingAdapter.this;
        public TextView titleView;

        public SettingViewHolder(View view) {
            super(view);
            // titleView is looked up once per holder and reused for each bind.
            titleView = view.findViewById(R.id.setting_title);
        }
    }
}
