package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' SafetyNetClient, which needs the Play services app and the
 * attestation service. No API key is registered with this stand-in, so every request is answered
 * as the service answers one without a valid API key: it fails with a developer error.
 */
public class SafetyNetClient {

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        return new Task<>(null, new ApiException(CommonStatusCodes.DEVELOPER_ERROR,
                "API key not valid. Please pass a valid API key."));
    }
}
