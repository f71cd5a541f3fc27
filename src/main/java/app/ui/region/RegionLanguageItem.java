package app.ui.region;

import kotlin.jvm.internal.Intrinsics;

public final class RegionLanguageItem {
    public final String regionText;
    public final String regionCode;
    public final String languageText;
    public final String languageCode;

    /**
     * All four strings are required, in the order region text, region code, language text,
     * language code. A null argument throws before any field is set.
     */
    public RegionLanguageItem(String str, String str2, String str3, String str4) {
        if (str == null) {
            Intrinsics.checkNotNullParameter(str, "regionText");
            throw null;
        } else if (str2 == null) {
            Intrinsics.checkNotNullParameter(str2, "regionCode");
            throw null;
        } else if (str3 == null) {
            Intrinsics.checkNotNullParameter(str3, "languageText");
            throw null;
        } else if (str4 != null) {
            this.regionText = str;
            this.regionCode = str2;
            this.languageText = str3;
            this.languageCode = str4;
        } else {
            Intrinsics.checkNotNullParameter(null, "languageCode");
            throw null;
        }
    }

    /**
     * Two items are equal only when all four strings match. The same reference short-circuits to
     * true.
     */
    @Override
    public boolean equals(Object obj) {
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

    /**
     * Folds the four field hashes in declaration order: ((h1 * 31 + h2) * 31 + h3) * 31 + h4. This
     * stays consistent with equals. The null branches never fire, since the constructor rejects
     * nulls.
     */
    @Override
    public int hashCode() {
        String str = this.regionText;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.regionCode;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.languageText;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.languageCode;
        if (str4 != null) {
            i = str4.hashCode();
        }
        return hashCode3 + i;
    }

    /**
     * Names all four fields in declaration order, wrapped in RegionLanguageItem(...).
     */
    @Override
    public String toString() {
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
