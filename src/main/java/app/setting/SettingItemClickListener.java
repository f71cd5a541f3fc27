/*
 * Sends the clicked setting row's position into the FragmentHolder's observable, creating the
 * shared FragmentHolder instance the first time one is needed.
 */
package app.setting;

import android.view.View;

import app.launch.FragmentHolder;

/**
 * The callback for click event.
 */
public final class SettingItemClickListener implements View.OnClickListener {
    public final int position;
    public final SettingAdapter.SettingViewHolder holder;

    public SettingItemClickListener(SettingAdapter.SettingViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SettingViewModel settingViewModel = this.holder.adapter.settingViewModel;
        // The adapter's view model is only checked here; if it is null, the click ends with a
        // NullPointerException and nothing is published.
        if (settingViewModel == null) {
            throw null;
        }
        // Publish the clicked position through the shared fragment holder
        FragmentHolder fragmentHolder = FragmentHolder.instance;
        if (fragmentHolder == null) {
            fragmentHolder = new FragmentHolder();
            FragmentHolder.instance = fragmentHolder;
        }
        fragmentHolder.getFragmentObservable().onNext(this.position);
    }
}
