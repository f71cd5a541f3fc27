package app.devtools;

import android.view.View;

import app.setting.PreferenceViewModel;

import com.yahoo.onesearch.setting.fragment.DevToolsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Clicking removes the entry keyed by the clicked view's tag text from the shared static
 * suggestion cache. It then pushes the whole cache to the view model's data.
 */
public final class DevToolsRemoveTagListener implements View.OnClickListener {
    public final DevToolsFragment fragment;

    public DevToolsRemoveTagListener(DevToolsFragment devToolsFragment) {
        this.fragment = devToolsFragment;
    }

    @Override
    public final void onClick(View view) {
        PreferenceViewModel viewModel = DevToolsFragment.Companion.getViewModel(this.fragment);
        Intrinsics.checkNotNullExpressionValue(view, "v");
        String obj = view.getTag().toString();
        if (viewModel != null) {
            if (obj == null) {
                Intrinsics.checkNotNullParameter(obj, "key");
                throw null;
            }
            PreferenceViewModel.suggestionCache.remove(obj);
            viewModel.suggestionsData.setValue(PreferenceViewModel.suggestionCache);
            return;
        }
        throw null;
    }
}
