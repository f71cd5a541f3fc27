/*
 * Forwards each emitted Integer position, unboxed to int, to SettingActivity.onSettingItemSelected
 * for the stored activity.
 */
package app.setting;

import com.yahoo.onesearch.setting.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * The observer that passes the selected position to the setting activity.
 */
public final class SettingPositionObserver<T> implements io.reactivex.functions.Consumer {

    public final SettingActivity activity;

    public SettingPositionObserver(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void accept(Object t) {
        Integer position = (Integer) t;
        // A null emission throws a NullPointerException before the activity is called.
        Intrinsics.checkNotNullExpressionValue(position, "position");
        SettingActivity.onSettingItemSelected(this.activity, position.intValue());
    }
}
