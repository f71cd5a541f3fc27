package app.devtools;

import android.view.View;

import app.setting.PreferenceViewModel;

import com.yahoo.onesearch.setting.fragment.DevToolsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Clicking removes the entry keyed by the clicked view's tag text from the shared static
 * web view parameter map. It then pushes the whole map to the view model's data.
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
        String key = view.getTag().toString();
        if (viewModel != null) {
            if (key == null) {
                Intrinsics.checkNotNullParameter(key, "key");
                throw null;
            }
            PreferenceViewModel.webViewParams.remove(key);
            viewModel.webViewParamsData.setValue(PreferenceViewModel.webViewParams);
            return;
        }
        throw null;
    }
}
