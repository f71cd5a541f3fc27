/*
 * Models one bookmark: a search shortcut with an icon and title, an image-backed query, or a saved
 * web address whose title and domain come from the parsed URI. Every other constructor delegates
 * to the mask constructor with mask 24 or 25, which sets region to "US" and language to "en" and
 * picks the icon and onHomePage defaults by bit. The image and URL constructors then call
 * updateIcon, which replaces the icon with a letter drawable chosen from the title's first
 * character. equals, hashCode and toString cover all nine fields in the same order. Because most
 * fields are mutable, changing one after an item is put in a hash-based collection changes its
 * hash.
 */
package app.bookmarks;

import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;

import com.yahoo.onesearch.R;

import java.util.List;

public final class BookmarkItem {
    /**
     * Resource id of the bookmark picture, or -1 when mask bit 1 is set and nothing replaces it;
     * updateIcon overwrites it from the title.
     */
    public int icon;
    public String image;
    /**
     * Set only from mask bit 16, which yields "en"; without that bit the mask constructor throws.
     */
    public final String language;
    public final String url;
    /**
     * Set only from mask bit 8, which yields "US"; without that bit the mask constructor throws.
     */
    public final String region;
    /**
     * Scheme, "://" and host, filled in only by the URL constructor; the mask constructor leaves
     * it null.
     */
    public String domain;
    public String title;
    public String query;
    public boolean onHomePage;

    /**
     * Builds a search shortcut with mask 24 (bits 8 and 16): icon and title are kept as given,
     * onHomePage is true, and url, image and query stay null. For a null title, Intrinsics throws,
     * so the throw null after it is never reached.
     */
    public BookmarkItem(int icon, String title) {
        this(icon, null, null, null, null, null, title, null, true, 24);
        if (title == null) {
            Intrinsics.checkNotNullParameter(title, "title");
            throw null;
        }
    }

    // The last argument is a bit mask selecting which parameters fall back to their defaults.
    public BookmarkItem(int icon, String image, String url, String region, String language, String domain, String title, String query, boolean onHomePage, int mask) {
        // Bit 1 replaces the icon with -1 and bit 256 forces onHomePage to false. Bits 8 and 16
        // are required, because without them region or language is null and the checks below
        // throw. Example: mask 24 keeps both the icon argument and the onHomePage argument.
        int iconValue = (mask & 1) != 0 ? -1 : icon;
        String regionValue = (mask & 8) != 0 ? "US" : null;
        String languageValue = (mask & 16) != 0 ? "en" : null;
        boolean onHomePageValue = (mask & 256) != 0 ? false : onHomePage;
        if (regionValue == null) {
            Intrinsics.checkNotNullParameter(regionValue, "region");
            throw null;
        } else if (languageValue != null) {
            this.icon = iconValue;
            this.image = image;
            this.url = url;
            this.region = regionValue;
            this.language = languageValue;
            // The domain argument is not used here; only the URL constructor assigns domain
            // afterwards.
            this.domain = null;
            this.title = title;
            this.query = query;
            this.onHomePage = onHomePageValue;
        } else {
            Intrinsics.checkNotNullParameter(null, "language");
            throw null;
        }
    }

    /**
     * Mask 25 is 1|8|16, so the icon starts at -1 and onHomePage comes from the argument.
     */
    public BookmarkItem(String image, String title, String query, boolean onHomePage) {
        this(0, image, null, null, null, null, title, query, onHomePage, 25);
        if (image == null) {
            Intrinsics.checkNotNullParameter(image, "image");
            throw null;
        }
        if (title == null) {
            Intrinsics.checkNotNullParameter(title, "title");
            throw null;
        }
        if (query == null) {
            Intrinsics.checkNotNullParameter(query, "query");
            throw null;
        }
        updateIcon();
    }

    /**
     * Builds a web bookmark with mask 25, then derives domain and title from Uri.parse and picks
     * the letter icon.
     */
    public BookmarkItem(String url, boolean onHomePage) {
        this(0, null, url, null, null, null, null, null, onHomePage, 25);
        if (url == null) {
            Intrinsics.checkNotNullParameter(url, "url");
            throw null;
        }
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "uri");
        // If the URI has no scheme or no host, string concatenation writes "null" into that part
        // of domain.
        this.domain = uri.getScheme() + "://" + uri.getHost();
        String host = uri.getHost();
        // With no host, title stays null and updateIcon falls back to the gray icon.
        if (host != null) {
            Intrinsics.checkNotNullExpressionValue(host, "it");
            // Use the second-level domain label as the title.
            List parts = kotlin.text.StringsKt.split(host, new String[]{"."}, false, 0);
            this.title = kotlin.text.StringsKt.capitalize((String) parts.get(parts.size() > 1 ? parts.size() - 2 : 0));
        }
        updateIcon();
    }

    /**
     * Maps the title's first character to one of 26 letter drawables. A null title, an empty
     * title, lowercase letters, digits and anything else outside A to Z get the gray filled icon.
     */
    public final void updateIcon() {
        String title = this.title;
        String firstLetter = title != null ? (title.length() > 0 ? title.substring(0, 1) : "") : null;
        int icon = R.drawable.ic_bookmark_filled_gray;
        if (firstLetter != null) {
            // For a one-character string, hashCode equals the character code, so case 65 is "A"
            // through case 90 "Z", and the equals call confirms the match. An empty string hashes
            // to 0 and matches no case.
            switch (firstLetter.hashCode()) {
                case 65:
                    if (firstLetter.equals("A")) {
                        icon = R.drawable.ic_bookmark_a;
                        break;
                    }
                    break;
                case 66:
                    if (firstLetter.equals("B")) {
                        icon = R.drawable.ic_bookmark_b;
                        break;
                    }
                    break;
                case 67:
                    if (firstLetter.equals("C")) {
                        icon = R.drawable.ic_bookmark_c;
                        break;
                    }
                    break;
                case 68:
                    if (firstLetter.equals("D")) {
                        icon = R.drawable.ic_bookmark_d;
                        break;
                    }
                    break;
                case 69:
                    if (firstLetter.equals("E")) {
                        icon = R.drawable.ic_bookmark_e;
                        break;
                    }
                    break;
                case 70:
                    if (firstLetter.equals("F")) {
                        icon = R.drawable.ic_bookmark_f;
                        break;
                    }
                    break;
                case 71:
                    if (firstLetter.equals("G")) {
                        icon = R.drawable.ic_bookmark_g;
                        break;
                    }
                    break;
                case 72:
                    if (firstLetter.equals("H")) {
                        icon = R.drawable.ic_bookmark_h;
                        break;
                    }
                    break;
                case 73:
                    if (firstLetter.equals("I")) {
                        icon = R.drawable.ic_bookmark_i;
                        break;
                    }
                    break;
                case 74:
                    if (firstLetter.equals("J")) {
                        icon = R.drawable.ic_bookmark_j;
                        break;
                    }
                    break;
                case 75:
                    if (firstLetter.equals("K")) {
                        icon = R.drawable.ic_bookmark_k;
                        break;
                    }
                    break;
                case 76:
                    if (firstLetter.equals("L")) {
                        icon = R.drawable.ic_bookmark_l;
                        break;
                    }
                    break;
                case 77:
                    if (firstLetter.equals("M")) {
                        icon = R.drawable.ic_bookmark_m;
                        break;
                    }
                    break;
                case 78:
                    if (firstLetter.equals("N")) {
                        icon = R.drawable.ic_bookmark_n;
                        break;
                    }
                    break;
                case 79:
                    if (firstLetter.equals("O")) {
                        icon = R.drawable.ic_bookmark_o;
                        break;
                    }
                    break;
                case 80:
                    if (firstLetter.equals("P")) {
                        icon = R.drawable.ic_bookmark_p;
                        break;
                    }
                    break;
                case 81:
                    if (firstLetter.equals("Q")) {
                        icon = R.drawable.ic_bookmark_q;
                        break;
                    }
                    break;
                case 82:
                    if (firstLetter.equals("R")) {
                        icon = R.drawable.ic_bookmark_r;
                        break;
                    }
                    break;
                case 83:
                    if (firstLetter.equals("S")) {
                        icon = R.drawable.ic_bookmark_s;
                        break;
                    }
                    break;
                case 84:
                    if (firstLetter.equals("T")) {
                        icon = R.drawable.ic_bookmark_t;
                        break;
                    }
                    break;
                case 85:
                    if (firstLetter.equals("U")) {
                        icon = R.drawable.ic_bookmark_u;
                        break;
                    }
                    break;
                case 86:
                    if (firstLetter.equals("V")) {
                        icon = R.drawable.ic_bookmark_v;
                        break;
                    }
                    break;
                case 87:
                    if (firstLetter.equals("W")) {
                        icon = R.drawable.ic_bookmark_w;
                        break;
                    }
                    break;
                case 88:
                    if (firstLetter.equals("X")) {
                        icon = R.drawable.ic_bookmark_x;
                        break;
                    }
                    break;
                case 89:
                    if (firstLetter.equals("Y")) {
                        icon = R.drawable.ic_bookmark_y;
                        break;
                    }
                    break;
                case 90:
                    if (firstLetter.equals("Z")) {
                        icon = R.drawable.ic_bookmark_z;
                        break;
                    }
                    break;
            }
        }
        // Always overwrites icon, so any value set by a constructor, including the -1 from mask
        // bit 1, is replaced.
        this.icon = icon;
    }

    /**
     * Two items are equal only when all nine fields match, with strings compared null-aware
     * through Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BookmarkItem) {
                BookmarkItem bookmarkItem = (BookmarkItem) obj;
                if (this.icon != bookmarkItem.icon || !Intrinsics.areEqual(this.image, bookmarkItem.image) || !Intrinsics.areEqual(this.url, bookmarkItem.url) || !Intrinsics.areEqual(this.region, bookmarkItem.region) || !Intrinsics.areEqual(this.language, bookmarkItem.language) || !Intrinsics.areEqual(this.domain, bookmarkItem.domain) || !Intrinsics.areEqual(this.title, bookmarkItem.title) || !Intrinsics.areEqual(this.query, bookmarkItem.query) || this.onHomePage != bookmarkItem.onHomePage) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the nine fields in equals order with multiplier 31, null strings counting 0 and
     * onHomePage counting 1 or 0, so equal items hash alike. Example: icon 0, all strings null and
     * onHomePage true give 1.
     */
    @Override
    public int hashCode() {
        int afterIcon = this.icon * 31;
        String image = this.image;
        int queryHash = 0;
        int afterImage = (afterIcon + (image != null ? image.hashCode() : 0)) * 31;
        String url = this.url;
        int afterUrl = (afterImage + (url != null ? url.hashCode() : 0)) * 31;
        String region = this.region;
        int afterRegion = (afterUrl + (region != null ? region.hashCode() : 0)) * 31;
        String language = this.language;
        int afterLanguage = (afterRegion + (language != null ? language.hashCode() : 0)) * 31;
        String domain = this.domain;
        int afterDomain = (afterLanguage + (domain != null ? domain.hashCode() : 0)) * 31;
        String title = this.title;
        int afterTitle = (afterDomain + (title != null ? title.hashCode() : 0)) * 31;
        String query = this.query;
        if (query != null) {
            queryHash = query.hashCode();
        }
        int afterQuery = (afterTitle + queryHash) * 31;
        boolean onHomePage = this.onHomePage;
        if (onHomePage) {
            onHomePage = true;
        }
        return afterQuery + (onHomePage ? 1 : 0);
    }

    /**
     * Prints the fields in equals order; null strings appear as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("BookmarkItem(icon=");
        sb.append(this.icon);
        sb.append(", image=");
        sb.append(this.image);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", region=");
        sb.append(this.region);
        sb.append(", language=");
        sb.append(this.language);
        sb.append(", domain=");
        sb.append(this.domain);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", query=");
        sb.append(this.query);
        sb.append(", onHomePage=");
        sb.append(this.onHomePage);
        sb.append(")");
        return sb.toString();
    }
}
