package app.home;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.yahoo.onesearch.home.MainActivity;

/**
 * Builds and shows a dialog whose only button closes the activity and then ends the whole process.
 */
public final class ExitDialogRunnable implements Runnable {
    public final MainActivity activity;
    public final int buttonRes;
    public final int messageRes;
    public final int titleRes;

    /**
     * Arguments are string resource IDs in the order title, message, button.
     */
    public ExitDialogRunnable(MainActivity mainActivity, int i, int i2, int i3) {
        this.activity = mainActivity;
        this.titleRes = i;
        this.messageRes = i2;
        this.buttonRes = i3;
    }

    @Override
    public final void run() {
        AlertDialog.Builder aVar = new AlertDialog.Builder(this.activity);
        aVar.setTitle(this.activity.getString(this.titleRes));
        aVar.setMessage(this.activity.getString(this.messageRes));
        aVar.setCancelable(false);
        aVar.setPositiveButton(this.activity.getString(this.buttonRes), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // finish() runs before System.exit(0) because exit stops the process and nothing
                // after it runs.
                ExitDialogRunnable.this.activity.finish();
                System.exit(0);
            }
        });
        aVar.create().show();
    }
}
