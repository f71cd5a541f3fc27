/*
 * Utility methods that show an offline notice and convert dp to pixels. Connectivity is judged
 * from ConnectivityManager's active network info. Pixel sizes use the system display density, read
 * once in a static initializer.
 */
package app.launch;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helper class for network and display related operations
 */
public final class NetworkUtils {
    public static final NetworkUtils instance = null;
    public static final DisplayMetrics displayMetrics;

    static {
        // The metrics are captured once when the class loads, so a later density change is not
        // picked up.
        Resources system = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
        displayMetrics = system.getDisplayMetrics();
    }

    public static final void toggleOnConnectivity(Context context, final View view) {
        // The device counts as connected only when a context is given and an active network info
        // object exists. A null context is treated as offline.
        boolean connected = false;
        if (context != null) {
            Object service = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (service != null && ((ConnectivityManager) service).getActiveNetworkInfo() != null) {
                connected = true;
            }
        }

        if (connected) {
            return;
        }
        // Show the view for five seconds while there is no active network
        (new CountDownTimer(5000L, 1000L) {
            @Override
            public void onFinish() {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }

            }
        }).start();

    }

    /**
     * The density factor is densityDpi/160: at 480 dpi it is 3, so 10dp gives
     * 30px.
     */
    public static final float dpToPx(float dp) {
        return dp * (displayMetrics.densityDpi / 160f);
    }
}
