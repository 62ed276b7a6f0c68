/*
 * Callback contract with two methods: one takes a boolean warning state, the other an error
 * message string.
 */
package com.android.vcamera.internal;

public interface CameraStatusListener {
    void onWarningState(boolean value);
    void onErrorMessage(String message);
}
