/*
 * Wraps one setting title as a value: two SettingInfo objects are equal exactly when their titles
 * are equal, with null titles equal to each other.
 */
package app.setting;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data class for a setting entry
 */
public final class SettingInfo {
    public final String title;

    public SettingInfo(String option) {
        this.title = option;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SettingInfo) {
                SettingInfo other = (SettingInfo) o;
                if (Intrinsics.areEqual(title, other.title)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null title hashes to 0, which matches the null-safe comparison in equals.
        return title != null ? title.hashCode() : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("SettingInfo(title=").append(title).append(")").toString();
    }
}
