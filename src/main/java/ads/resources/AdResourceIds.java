/*
 * Seven int resource id constants, resId1 through resId7, with consecutive ascending values.
 */
package ads.resources;

public final class AdResourceIds {
    public static final int resId1 = 2131820895;
    public static final int resId2 = 2131820896;
    public static final int resId3 = 2131820897;
    public static final int resId4 = 2131820898;
    public static final int resId5 = 2131820899;
    public static final int resId6 = 2131820900;
    public static final int resId7 = 2131820901;
}
