/*
 * Handles a failed device attestation task from Google Play services by showing the exit dialog
 * through MainActivity.showExitDialog, using the attestation error title, message and button
 * strings. Every non-null exception, whether an ApiException or not, ends in the same dialog. A
 * null exception makes Intrinsics throw before any dialog is shown.
 */
package app.home;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.yahoo.onesearch.R;
import com.yahoo.onesearch.home.MainActivity;

public final class AttestationFailureListener implements OnFailureListener {
    public final MainActivity activity;

    public AttestationFailureListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exc) {
        if (exc == null) {
            Intrinsics.checkNotNullParameter(exc, "e");
            throw null;
        } else if (exc instanceof ApiException) {
            String tag = MainActivity.TAG;
            CommonStatusCodes.getStatusCodeString(((ApiException) exc).getStatusCode());
            String statusMessage = ((ApiException) exc).getStatusMessage();
        } else {
            String tag = MainActivity.TAG;
            exc.getMessage();
        }
        MainActivity.showExitDialog(this.activity, R.string.device_attestation_error_title, R.string.device_attestation_error_message, R.string.device_attestation_error_button);
    }
}
