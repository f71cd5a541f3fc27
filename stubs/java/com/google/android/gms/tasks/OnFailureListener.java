package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnFailureListener: hears why a Task failed.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
