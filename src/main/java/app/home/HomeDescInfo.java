/*
 * Pairs a title string with an icon resource id, and bases equality, hashing and the text form on
 * both values.
 */
package app.home;

import kotlin.jvm.internal.Intrinsics;

public final class HomeDescInfo {
    public final int iconId;
    public final String title;

    public HomeDescInfo(String title, int iconId) {
        this.title = title;
        this.iconId = iconId;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HomeDescInfo) {
                HomeDescInfo homeDescInfo = (HomeDescInfo) obj;
                // areEqual treats two null titles as equal, so a null title does not throw here.
                if (Intrinsics.areEqual(this.title, homeDescInfo.title) && this.iconId == homeDescInfo.iconId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String title = this.title;
        // A null title adds 0. For example, a null title with iconId 5 gives 0 * 31 + 5 = 5.
        return ((title != null ? title.hashCode() : 0) * 31) + this.iconId;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("HomeDescInfo(title=");
        builder.append(this.title);
        builder.append(", iconId=");
        builder.append(this.iconId);
        builder.append(")");
        return builder.toString();
    }
}
