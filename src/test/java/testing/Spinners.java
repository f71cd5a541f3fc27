/*
 * Selects a spinner row, lays the spinner out at 1000 by 100 and idles the main looper, since the
 * selection listener is told only after a layout pass, through the looper.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

/** A spinner row picked as a user picks it: selected, laid out, and its callbacks run. */
public final class Spinners {
    private Spinners() {
    }

    public static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.layout(0, 0, 1000, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
