/*
 * Immutable value holding a region and a language, each as display text and code. All four strings
 * must be non-null, and equality, hashing and toString use all four fields.
 */
package app.ui.region;

import kotlin.jvm.internal.Intrinsics;

public final class RegionLanguageItem {
    public final String regionText;
    public final String regionCode;
    public final String languageText;
    public final String languageCode;

    /**
     * Arguments are checked in order, so the first null one is the one reported, and nothing is
     * assigned.
     */
    public RegionLanguageItem(String regionText, String regionCode, String languageText, String languageCode) {
        if (regionText == null) {
            Intrinsics.checkNotNullParameter(regionText, "regionText");
            throw null;
        } else if (regionCode == null) {
            Intrinsics.checkNotNullParameter(regionCode, "regionCode");
            throw null;
        } else if (languageText == null) {
            Intrinsics.checkNotNullParameter(languageText, "languageText");
            throw null;
        } else if (languageCode != null) {
            this.regionText = regionText;
            this.regionCode = regionCode;
            this.languageText = languageText;
            this.languageCode = languageCode;
        } else {
            Intrinsics.checkNotNullParameter(null, "languageCode");
            throw null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal at once. Otherwise the other object must be a
        // RegionLanguageItem with all four fields equal.
        if (this != obj) {
            if (obj instanceof RegionLanguageItem) {
                RegionLanguageItem regionLanguageItem = (RegionLanguageItem) obj;
                if (!Intrinsics.areEqual(this.regionText, regionLanguageItem.regionText) || !Intrinsics.areEqual(this.regionCode, regionLanguageItem.regionCode) || !Intrinsics.areEqual(this.languageText, regionLanguageItem.languageText) || !Intrinsics.areEqual(this.languageCode, regionLanguageItem.languageCode)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the four string hashes in order with multiplier 31. For example, hashes 1, 2, 3
        // and 4 give ((1*31+2)*31+3)*31+4 = 31810. Overflow wraps silently.
        String regionText = this.regionText;
        int languageCodeHash = 0;
        int afterRegionText = (regionText != null ? regionText.hashCode() : 0) * 31;
        String regionCode = this.regionCode;
        int afterRegionCode = (afterRegionText + (regionCode != null ? regionCode.hashCode() : 0)) * 31;
        String languageText = this.languageText;
        int afterLanguageText = (afterRegionCode + (languageText != null ? languageText.hashCode() : 0)) * 31;
        String languageCode = this.languageCode;
        if (languageCode != null) {
            languageCodeHash = languageCode.hashCode();
        }
        return afterLanguageText + languageCodeHash;
    }

    @Override
    public String toString() {
        // Produces a string such as RegionLanguageItem(regionText=X, regionCode=Y, languageText=Z,
        // languageCode=W).
        StringBuilder builder = new StringBuilder("RegionLanguageItem(regionText=");
        builder.append(this.regionText);
        builder.append(", regionCode=");
        builder.append(this.regionCode);
        builder.append(", languageText=");
        builder.append(this.languageText);
        builder.append(", languageCode=");
        return builder.append(this.languageCode).append(")").toString();
    }
}
