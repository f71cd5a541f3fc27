package com.google.android.gms.safetynet;

/**
 * Stand-in for Google Play services' SafetyNetApi: holds the answer type of an attestation.
 */
public interface SafetyNetApi {

    class AttestationResponse {
        private final String jwsResult;

        public AttestationResponse(String jwsResult) {
            this.jwsResult = jwsResult;
        }

        /** The signed attestation statement (JWS). */
        public String getJwsResult() {
            return jwsResult;
        }
    }
}
