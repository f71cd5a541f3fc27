/*
 * Reports the display metrics of the context's resources as name=value lines: pixel sizes, density
 * scale and dpi values, each line ending in a newline.
 */
package priritra.info;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayInfo {
    public static String describe(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "widthPixels=" + metrics.widthPixels + "\nheightPixels=" + metrics.heightPixels
                + "\ndensity=" + metrics.density + "\ndensityDpi=" + metrics.densityDpi
                + "\nxdpi=" + metrics.xdpi + "\nydpi=" + metrics.ydpi + "\n";
    }
}
