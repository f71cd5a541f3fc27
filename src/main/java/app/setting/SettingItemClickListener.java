package app.setting;

import android.view.View;

import app.launch.FragmentHolder;

/**
 * The callback for click event.
 */
public final class SettingItemClickListener implements View.OnClickListener {
    public final int position;
    public final SettingAdapter.SettingViewHolder holder;

    public SettingItemClickListener(SettingAdapter.SettingViewHolder settingViewHolder, int i) {
        this.holder = settingViewHolder;
        // The position is the one bound in SettingAdapter and is fixed when the listener is made.
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        SettingViewModel settingViewModel = this.holder.adapter.settingViewModel;
        int i = this.position;
        // A missing view model ends in an exception before anything is published.
        if (settingViewModel == null) {
            throw null;
        }
        // Publish the clicked position through the shared fragment holder
        FragmentHolder fragmentHolder = FragmentHolder.instance;
        // The holder is created on first use and stored, so later clicks publish through the same
        // instance.
        if (fragmentHolder == null) {
            fragmentHolder = new FragmentHolder();
            FragmentHolder.instance = fragmentHolder;
        }
        fragmentHolder.getFragmentObservable().onNext(i);
    }
}
