/*
 * Drives the app from its launcher entry through at most six screens, each in turn, and saves a
 * picture of each. `start` sets up the process-level pieces once, then loops over the screens.
 * Each time round it builds the activity named by the pending intent and lets that activity's work
 * settle on the main looper. It then draws the screen through `save` and takes the next intent the
 * activity started. The loop ends when a screen starts nothing or after the sixth screen.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.home.MainActivity;
import com.yahoo.onesearch.onboarding.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ReplacementServer;

/**
 * The start command (README): `mvn -B test -Dtest=AppStart`. Does the host's part: with the
 * replacement servers started, Robolectric creates SearchApp, the launcher
 * starts MainActivity, and each screen the app opens is started, printed and saved as
 * target/screens/N-Name.png. On onboarding it taps close, as a first-time user leaving it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so requests the app makes during setup find a
        // server.
        ReplacementServer.ensureStarted();
        // the manifest's lifecycle initializer, which a device runs at process start
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Intent next = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // `next` becomes null when a screen starts no activity, and the bound of six keeps screens
        // that keep starting one another from looping forever.
        for (int n = 1; next != null && n <= 6; n++) {
            // The class comes from the intent's component, so each pass builds whatever activity
            // the previous screen asked for.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // `setup()` runs create, start, post-create, resume and visible, as a launch does.
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // This is 40 rounds of 50 ms, about 2 s. The sleep lets other threads finish and post
            // their results, and `idle` then runs what they posted to the main looper.
            for (int i = 0; i < 40; i++) { // the screen's background work (tabs, key, config) lands
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("screen " + n + ": " + screen.getSimpleName() + save(activity, n + "-" + screen.getSimpleName()));
            if (activity instanceof OnboardingActivity) {
                // The click happens before the next intent is read, so the screen that onboarding
                // opens on close is the one the loop takes next.
                activity.findViewById(R.id.cancel_button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // This takes the earliest activity intent this activity started, or null if there is
            // none.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * The decor view is measured and laid out at exactly 480 by 800 before drawing, so the picture
     * has a fixed size. Under NATIVE graphics the draw gives real pixels.
     */
    private static String save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screens/" + name + ".png");
        // Creates `target/screens` on the first save and does nothing once it exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The leading space and brackets let `start` append the path to its printed screen line.
        return " (" + file + ")";
    }
}
