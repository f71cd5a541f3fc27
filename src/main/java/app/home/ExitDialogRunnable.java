/*
 * Shows a dialog that cannot be dismissed and whose single button ends the app by finishing the
 * activity and then calling System.exit(0), which terminates the process. The string resources are
 * resolved only when run executes, so the activity must still be usable at that point.
 */
package app.home;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.yahoo.onesearch.home.MainActivity;

public final class ExitDialogRunnable implements Runnable {
    public final MainActivity activity;
    public final int buttonRes;
    public final int messageRes;
    public final int titleRes;

    public ExitDialogRunnable(MainActivity activity, int titleRes, int messageRes, int buttonRes) {
        this.activity = activity;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.buttonRes = buttonRes;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(this.titleRes));
        builder.setMessage(this.activity.getString(this.messageRes));
        // Non-cancelable, so back presses and outside touches do not close it; the button is the
        // only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(this.activity.getString(this.buttonRes), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                ExitDialogRunnable.this.activity.finish();
                // finish alone closes only the activity; System.exit then stops the whole process.
                System.exit(0);
            }
        });
        builder.create().show();
    }
}
