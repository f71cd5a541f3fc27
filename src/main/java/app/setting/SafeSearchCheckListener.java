package app.setting;

import android.widget.CompoundButton;

import com.yahoo.onesearch.setting.SettingFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * The listener to handle the secure search switch checked event; turning it on removes
 * every saved "url checked" key from the shared preferences
 */
public final class SafeSearchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingFragment fragment;

    public SafeSearchCheckListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is written for both states; only turning it on deletes anything.
        this.fragment.getSharedPrefs().edit().putBoolean("secure_enabled", isChecked).apply();

        // Secure search function is enabled
        if (isChecked) {
            final Map<String, ?> all = this.fragment.getSharedPrefs().getAll();
            Intrinsics.checkNotNullExpressionValue(all, "sharedPrefs.all");
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                entry.getValue();
                Intrinsics.checkNotNullExpressionValue(key, "key");
                // Keys are tested against "url checked " with its trailing space. Each match is
                // removed with its own apply.
                if (key.startsWith("url checked ")) {
                    this.fragment.getSharedPrefs().edit().remove(key).apply();
                }
            }
        }
    }
}
