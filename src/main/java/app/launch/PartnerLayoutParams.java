/*
 * Holds four partner strings: partnerId, hspart, hsimp and frCode. The four-argument constructor
 * requires the first three to be non-null and lets frCode be null. Equality, hashing and the text
 * form cover all four fields. The no-argument constructor goes through the mask constructor to
 * fill in default values.
 */
package app.launch;

import kotlin.jvm.internal.Intrinsics;

public final class PartnerLayoutParams {
    public String frCode;
    public String hspart;
    public String hsimp;
    public String partnerId;

    public PartnerLayoutParams() {
        // 15 is binary 1111, so bits 1, 2 and 4 are set and this yields "default", "ono" and
        // "yhsm-andr" with a null frCode.
        this(null, null, null, null, 15);
    }

    public PartnerLayoutParams(String partnerId, String hspart, String hsimp, String frCode) {
        // The checks run in order partnerId, hspart, hsimp, so the first null among them decides
        // which name the failure reports.
        if (partnerId == null) {
            Intrinsics.checkNotNullParameter(partnerId, "partnerId");
            throw null;
        } else if (hspart == null) {
            Intrinsics.checkNotNullParameter(hspart, "hspart");
            throw null;
        } else if (hsimp != null) {
            this.partnerId = partnerId;
            this.hspart = hspart;
            this.hsimp = hsimp;
            this.frCode = frCode;
        } else {
            Intrinsics.checkNotNullParameter(null, "hsimp");
            throw null;
        }
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PartnerLayoutParams) {
                PartnerLayoutParams partnerLayoutParams = (PartnerLayoutParams) obj;
                // areEqual lets null fields compare equal, which matters because the public fields
                // can be set to null after construction.
                if (Intrinsics.areEqual(this.partnerId, partnerLayoutParams.partnerId) && Intrinsics.areEqual(this.hspart, partnerLayoutParams.hspart) && Intrinsics.areEqual(this.hsimp, partnerLayoutParams.hsimp) && Intrinsics.areEqual(this.frCode, partnerLayoutParams.frCode)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String partnerId = this.partnerId;
        int frCodeHash = 0;
        // Builds ((partnerId * 31 + hspart) * 31 + hsimp) * 31 + frCode, counting null as 0 and
        // letting int overflow wrap. For example, four null fields give 0.
        int partnerIdPart = (partnerId != null ? partnerId.hashCode() : 0) * 31;
        String hspart = this.hspart;
        int hspartPart = (partnerIdPart + (hspart != null ? hspart.hashCode() : 0)) * 31;
        String hsimp = this.hsimp;
        int hsimpPart = (hspartPart + (hsimp != null ? hsimp.hashCode() : 0)) * 31;
        String frCode = this.frCode;
        if (frCode != null) {
            frCodeHash = frCode.hashCode();
        }
        return hsimpPart + frCodeHash;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("PartnerLayoutParams(partnerId=");
        builder.append(this.partnerId);
        builder.append(", hspart=");
        builder.append(this.hspart);
        builder.append(", hsimp=");
        builder.append(this.hsimp);
        builder.append(", frCode=");
        builder.append(this.frCode);
        builder.append(")");
        return builder.toString();
    }

    // Bits set in mask select the default values; the other parameters are passed on as null.
    public PartnerLayoutParams(String partnerId, String hspart, String hsimp, String frCode, int mask) {
        // For example, mask 7 gives the same result as 15, while mask 3 passes a null hsimp and
        // the constructor throws at the hsimp check.
        this((mask & 1) != 0 ? "default" : null, (mask & 2) != 0 ? "ono" : null, (mask & 4) != 0 ? "yhsm-andr" : null, null);
    }
}
