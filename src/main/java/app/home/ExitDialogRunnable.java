package app.home;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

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
        a0.b.k.g.a aVar = new a0.b.k.g.a(this.activity);
        aVar.a.f = this.activity.getString(this.titleRes);
        AlertController.b params = aVar.a;
        params.h = this.activity.getString(this.messageRes);
        params.m = false;
        aVar.b(this.activity.getString(this.buttonRes), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // finish() runs before System.exit(0) because exit stops the process and nothing
                // after it runs.
                ExitDialogRunnable.this.activity.finish();
                System.exit(0);
            }
        });
        aVar.a().show();
    }
}
