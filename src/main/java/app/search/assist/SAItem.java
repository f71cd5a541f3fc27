/*
 * Holds one search-assist suggestion row: an immutable title and trending flag, plus a resource
 * id, sub title, image URL and gprid that can be reassigned later. Equality, hashing and the text
 * form all cover the same six fields, so two items match only when every field matches.
 */
package app.search.assist;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data class for search assist model object
 */
public final class SAItem {
    public final String title;
    public int resourceId;
    public final boolean isTrending;
    public String subTitle;
    public String imageUrl;
    public String gprid;

    /**
     * Delegates to the full constructor with null for the three optional fields.
     */
    public SAItem(String title, int resourceId, boolean isTrending) {
        this(title, resourceId, isTrending, null, null, null, 56);
    }

    // Sub title, image URL and gprid always start out empty; the passed values are not kept
    public SAItem(String title, int resourceId, boolean isTrending, String subTitle,
            String imageUrl, String gprid, int defaultsMask) {
        this.title = title;
        this.resourceId = resourceId;
        this.isTrending = isTrending;
        this.subTitle = null;
        this.imageUrl = null;
        this.gprid = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SAItem) {
                SAItem other = (SAItem) o;
                // Strings are compared null-safely, so two null titles count as equal.
                if (Intrinsics.areEqual(title, other.title) && resourceId == other.resourceId && isTrending == other.isTrending
                        && Intrinsics.areEqual(subTitle, other.subTitle) && Intrinsics.areEqual(imageUrl, other.imageUrl)
                        && Intrinsics.areEqual(gprid, other.gprid)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 31 + hash, with null as 0 and true as 1. For title
        // "a" (97), resourceId 2, trending true and the rest null: 97*31+2 = 3009, *31 = 93279, +1
        // then *31 = 2891680, then two more *31 steps give 2778904480, which wraps to -1516062816
        // in int arithmetic. Reassigning resourceId, subTitle, imageUrl or gprid changes the hash
        // of an item already stored in a hash-based collection.
        int result = ((title != null ? title.hashCode() : 0) * 31 + resourceId) * 31;
        result = (result + (isTrending ? 1 : 0)) * 31;
        result = (result + (subTitle != null ? subTitle.hashCode() : 0)) * 31;
        result = (result + (imageUrl != null ? imageUrl.hashCode() : 0)) * 31;
        return result + (gprid != null ? gprid.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("SAItem(title=").append(title).append(", resourceId=").append(resourceId)
                .append(", isTrending=").append(isTrending).append(", subTitle=").append(subTitle)
                .append(", imageUrl=").append(imageUrl).append(", gprid=").append(gprid).append(")").toString();
    }
}
