package app.home;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.home.MainActivity;

import ads.internal.v;

/**
 * Shows the device attestation error dialog on every non-null failure, whatever its type. A null
 * exception ends in a thrown exception, and no dialog is shown.
 */
public final class AttestationFailureListener implements e.f.b.c.k.a {
    public final MainActivity activity;

    public AttestationFailureListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void a(Exception exc) {
        if (exc == null) {
            e0.p.c.h.f("e");
            throw null;
        } else if (exc instanceof e.f.b.c.d.k.b) {
            MainActivity companion = MainActivity.INSTANCE;
            String str = MainActivity.TAG;
            v.c0(((e.f.b.c.d.k.b) exc).e.f);
            String statusMessage = ((e.f.b.c.d.k.b) exc).e.g;
        } else {
            MainActivity companion2 = MainActivity.INSTANCE;
            String str2 = MainActivity.TAG;
            exc.getMessage();
        }
        // Both branches reach this call, so the dialog does not depend on the failure type.
        MainActivity.showErrorDialog(this.activity, R.string.device_attestation_error_title, R.string.device_attestation_error_message, R.string.device_attestation_error_button);
    }
}
