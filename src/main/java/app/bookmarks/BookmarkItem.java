package app.bookmarks;

import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;

import com.yahoo.onesearch.R;

import java.util.List;

/**
 * equals and hashCode cover all nine fields, including the mutable icon, image, domain, title,
 * query and onHomePage. Changing any of them while the item sits in a hash-based collection
 * changes its hash.
 */
public final class BookmarkItem {
    public int icon;
    public String image;
    public final String language;
    public final String url;
    public final String region;
    public String domain;
    public String title;
    public String query;
    public boolean onHomePage;

    /**
     * Mask 24 is 8|16, so region becomes "US" and language "en". Url, image, query and domain stay
     * null, and onHomePage stays true.
     */
    public BookmarkItem(int i, String str) {
        this(i, null, null, null, null, null, str, null, true, 24);
        String str2 = str;
        if (str2 == null) {
            Intrinsics.checkNotNullParameter(str2, "title");
            throw null;
        }
    }

    // The last argument is a bit mask selecting which parameters fall back to their defaults.
    public BookmarkItem(int i, String str, String str2, String str3, String str4, String str5, String str6, String str7, boolean z, int i2) {
        // Bit 1 replaces the icon with -1, bit 8 sets region "US", bit 16 sets language "en", and
        // bit 256 forces onHomePage to false. Region and language are null unless bits 8 and 16
        // are set, and then construction throws, so every mask must include both.
        int i3 = (i2 & 1) != 0 ? -1 : i;
        String str8 = null;
        String str11 = (i2 & 8) != 0 ? "US" : null;
        String str12 = (i2 & 16) != 0 ? "en" : null;
        String str13 = str6;
        String str14 = str7;
        boolean z3 = (i2 & 256) != 0 ? false : z;
        if (str11 == null) {
            Intrinsics.checkNotNullParameter(str11, "region");
            throw null;
        } else if (str12 != null) {
            this.icon = i3;
            this.image = str;
            this.url = str2;
            this.region = str11;
            this.language = str12;
            this.domain = str8;
            this.title = str13;
            this.query = str14;
            this.onHomePage = z3;
        } else {
            Intrinsics.checkNotNullParameter(null, "language");
            throw null;
        }
    }

    /**
     * Mask 25 is 1|8|16, so the icon starts at -1 and onHomePage comes from z.
     */
    public BookmarkItem(String str, String str2, String str3, boolean z) {
        this(0, str, null, null, null, null, str2, str3, z, 25);
        String str4 = str;
        if (str4 == null) {
            Intrinsics.checkNotNullParameter(str4, "image");
            throw null;
        }
        if (str2 == null) {
            Intrinsics.checkNotNullParameter(str2, "title");
            throw null;
        }
        if (str3 == null) {
            Intrinsics.checkNotNullParameter(str3, "query");
            throw null;
        }
        // Must run after this(...) has set the title, because the icon is derived from the title's
        // first letter.
        updateIcon();
    }

    public BookmarkItem(String str, boolean z) {
        // Mask 25 again, so the icon starts at -1, is replaced by updateIcon below, and the title
        // is filled from the host.
        this(0, null, str, null, null, null, null, null, z, 25);
        if (str == null) {
            Intrinsics.checkNotNullParameter(str, "url");
            throw null;
        }
        Uri parse = Uri.parse(str);
        Intrinsics.checkNotNullExpressionValue(parse, "uri");
        // Domain keeps only scheme and host, dropping any path and query.
        this.domain = parse.getScheme() + "://" + parse.getHost();
        String host = parse.getHost();
        // With no host, the title stays null and updateIcon falls back to the gray icon.
        if (host != null) {
            Intrinsics.checkNotNullExpressionValue(host, "it");
            // Use the second-level domain label as the title.
            List parts = kotlin.text.StringsKt.split(host, new String[]{"."}, false, 0);
            // For host "a.b.c" the split gives three labels, and index 1 picks "b". A single-label
            // host uses index 0.
            this.title = kotlin.text.StringsKt.capitalize((String) parts.get(parts.size() > 1 ? parts.size() - 2 : 0));
        }
        updateIcon();
    }

    /**
     * Overwrites icon from the title's first character. Only an uppercase A–Z gets a letter icon.
     * Null, empty, lowercase, digit or other titles get the gray filled icon.
     */
    public final void updateIcon() {
        String str = this.title;
        String substring = str != null ? (str.length() > 0 ? str.substring(0, 1) : "") : null;
        int i = R.drawable.ic_bookmark_filled_gray;
        if (substring != null) {
            // A one-character string's hashCode equals its char code, so "A" hashes to 65. The
            // equals check in each case guards the match.
            switch (substring.hashCode()) {
                case 65:
                    if (substring.equals("A")) {
                        i = R.drawable.ic_bookmark_a;
                        break;
                    }
                    break;
                case 66:
                    if (substring.equals("B")) {
                        i = R.drawable.ic_bookmark_b;
                        break;
                    }
                    break;
                case 67:
                    if (substring.equals("C")) {
                        i = R.drawable.ic_bookmark_c;
                        break;
                    }
                    break;
                case 68:
                    if (substring.equals("D")) {
                        i = R.drawable.ic_bookmark_d;
                        break;
                    }
                    break;
                case 69:
                    if (substring.equals("E")) {
                        i = R.drawable.ic_bookmark_e;
                        break;
                    }
                    break;
                case 70:
                    if (substring.equals("F")) {
                        i = R.drawable.ic_bookmark_f;
                        break;
                    }
                    break;
                case 71:
                    if (substring.equals("G")) {
                        i = R.drawable.ic_bookmark_g;
                        break;
                    }
                    break;
                case 72:
                    if (substring.equals("H")) {
                        i = R.drawable.ic_bookmark_h;
                        break;
                    }
                    break;
                case 73:
                    if (substring.equals("I")) {
                        i = R.drawable.ic_bookmark_i;
                        break;
                    }
                    break;
                case 74:
                    if (substring.equals("J")) {
                        i = R.drawable.ic_bookmark_j;
                        break;
                    }
                    break;
                case 75:
                    if (substring.equals("K")) {
                        i = R.drawable.ic_bookmark_k;
                        break;
                    }
                    break;
                case 76:
                    if (substring.equals("L")) {
                        i = R.drawable.ic_bookmark_l;
                        break;
                    }
                    break;
                case 77:
                    if (substring.equals("M")) {
                        i = R.drawable.ic_bookmark_m;
                        break;
                    }
                    break;
                case 78:
                    if (substring.equals("N")) {
                        i = R.drawable.ic_bookmark_n;
                        break;
                    }
                    break;
                case 79:
                    if (substring.equals("O")) {
                        i = R.drawable.ic_bookmark_o;
                        break;
                    }
                    break;
                case 80:
                    if (substring.equals("P")) {
                        i = R.drawable.ic_bookmark_p;
                        break;
                    }
                    break;
                case 81:
                    if (substring.equals("Q")) {
                        i = R.drawable.ic_bookmark_q;
                        break;
                    }
                    break;
                case 82:
                    if (substring.equals("R")) {
                        i = R.drawable.ic_bookmark_r;
                        break;
                    }
                    break;
                case 83:
                    if (substring.equals("S")) {
                        i = R.drawable.ic_bookmark_s;
                        break;
                    }
                    break;
                case 84:
                    if (substring.equals("T")) {
                        i = R.drawable.ic_bookmark_t;
                        break;
                    }
                    break;
                case 85:
                    if (substring.equals("U")) {
                        i = R.drawable.ic_bookmark_u;
                        break;
                    }
                    break;
                case 86:
                    if (substring.equals("V")) {
                        i = R.drawable.ic_bookmark_v;
                        break;
                    }
                    break;
                case 87:
                    if (substring.equals("W")) {
                        i = R.drawable.ic_bookmark_w;
                        break;
                    }
                    break;
                case 88:
                    if (substring.equals("X")) {
                        i = R.drawable.ic_bookmark_x;
                        break;
                    }
                    break;
                case 89:
                    if (substring.equals("Y")) {
                        i = R.drawable.ic_bookmark_y;
                        break;
                    }
                    break;
                case 90:
                    if (substring.equals("Z")) {
                        i = R.drawable.ic_bookmark_z;
                        break;
                    }
                    break;
            }
        }
        this.icon = i;
    }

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

    @Override
    public int hashCode() {
        // The usual 31-multiplier chain over the same fields equals compares. Null fields add 0,
        // and onHomePage adds 1 or 0 at the end.
        int i = this.icon * 31;
        String str = this.image;
        int i2 = 0;
        int hashCode = (i + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.url;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.region;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.language;
        int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.domain;
        int hashCode5 = (hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.title;
        int hashCode6 = (hashCode5 + (str6 != null ? str6.hashCode() : 0)) * 31;
        String str7 = this.query;
        if (str7 != null) {
            i2 = str7.hashCode();
        }
        int i3 = (hashCode6 + i2) * 31;
        boolean z = this.onHomePage;
        if (z) {
            z = true;
        }
        return i3 + (z ? 1 : 0);
    }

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
