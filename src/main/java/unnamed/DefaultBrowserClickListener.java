/*
 * Handles two clicks on a home screen prompt, chosen by kind. Kind 0 dismisses the prompt. Kind 1
 * opens system settings where the default browser can be chosen, then dismisses the prompt the
 * same way. Both paths hide default_browser_container and store false under
 * show_setting_default_browser in the fragment's shared preferences. Any other kind throws a
 * NullPointerException.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.home.HomeFragment;

import app.launch.SettingsIntentFactory;

public final class DefaultBrowserClickListener implements View.OnClickListener {
    // Selects which of the merged handlers runs.
    public final int kind;
    /**
     * Held as Object and cast to HomeFragment in every case, so any other type fails with
     * ClassCastException when clicked.
     */
    public final Object fragment;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                View container = ((HomeFragment) this.fragment).requireView().findViewById(R.id.default_browser_container);
                Intrinsics.checkNotNullExpressionValue(container, "default_browser_container");
                container.setVisibility(View.GONE);
                ((HomeFragment) this.fragment).getSharedPrefs().edit().putBoolean("show_setting_default_browser", false).apply();
                return;
            case 1:
                Context context = ((HomeFragment) this.fragment).requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                // From API 24 (N) on, the settings intent comes from SettingsIntentFactory. If no
                // activity handles it, a long toast shows cannotLaunchDefaultAppSettings instead
                // of letting the exception escape.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        context.startActivity(SettingsIntentFactory.createDefaultBrowserIntent());
                    } catch (ActivityNotFoundException unused) {
                        String message = context.getString(R.string.cannotLaunchDefaultAppSettings);
                        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…LaunchDefaultAppSettings)");
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Below API 24 it opens this app's details page, addressed by a "package:" URI
                    // built from the package name. If no activity handles that, it falls back to
                    // the list of all apps. Both calls cast the fragment's context to Activity, so
                    // that context must be an Activity.
                    try {
                        String packageName = context.getPackageName();
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + packageName));
                        ((Activity) context).startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.getMessage();
                        ((Activity) context).startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
                    }
                }
                // The prompt is hidden and the preference written only after the settings path has
                // returned. This runs whether the settings screen opened or the toast was shown.
                View promptContainer = ((HomeFragment) this.fragment).requireView().findViewById(R.id.default_browser_container);
                Intrinsics.checkNotNullExpressionValue(promptContainer, "default_browser_container");
                promptContainer.setVisibility(View.GONE);
                ((HomeFragment) this.fragment).getSharedPrefs().edit().putBoolean("show_setting_default_browser", false).apply();
                return;
            default:
                throw null;
        }
    }

    public DefaultBrowserClickListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
