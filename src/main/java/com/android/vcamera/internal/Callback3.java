/*
 * Declares a single no-argument callback, onReady.
 */
package com.android.vcamera.internal;

public interface Callback3 {
    void onReady();
}
