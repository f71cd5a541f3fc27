package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' CommonStatusCodes: the status codes its calls end with.
 */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int DEVELOPER_ERROR = 10;

    /**
     * Only two codes are named in this stub; the library names many more.
     */
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
