/*
 * Decodes the signed statement in one SafetyNet reply and checks its nonce against the one given
 * at construction, along with a CTS profile match. MainActivity then either proceeds or shows an
 * exit dialog.
 */
package app.home;

import android.util.Base64;

import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yahoo.onesearch.R;
import com.yahoo.onesearch.home.MainActivity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Hears the device attestation's answer: a statement for this request's nonce that the device
 * passes goes on to the next screen; any other answer shows the attestation error dialog.
 */
public final class AttestationListener implements OnSuccessListener<SafetyNetApi.AttestationResponse> {
    public final MainActivity activity;
    public final String nonce;

    public AttestationListener(MainActivity activity, String nonce) {
        this.activity = activity;
        this.nonce = nonce;
    }

    @Override
    public void onSuccess(SafetyNetApi.AttestationResponse response) {
        boolean passed;
        // Any exception here, such as a result with no second dot-separated part or a payload that
        // is not JSON, makes the check fail.
        try {
            // A JWS is header.payload.signature; the payload carries the nonce (Base64) and verdict.
            String payload = response.getJwsResult().split("\\.")[1];
            JSONObject statement = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
            // The sent nonce is re-encoded as standard unwrapped Base64 so it can be compared as
            // text with the statement's nonce field.
            String sentNonce = Base64.encodeToString(nonce.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            // optString gives "" and optBoolean gives false for a missing field, so a statement
            // that lacks either one fails the check.
            passed = sentNonce.equals(statement.optString("nonce")) && statement.optBoolean("ctsProfileMatch");
        } catch (Exception e) {
            passed = false;
        }
        if (passed) {
            MainActivity.proceed(activity);
        } else {
            MainActivity.showExitDialog(activity, R.string.device_attestation_error_title,
                    R.string.device_attestation_error_message, R.string.device_attestation_error_button);
        }
    }
}
