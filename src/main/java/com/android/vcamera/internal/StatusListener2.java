/*
 * Declares a single callback reporting a named boolean status change.
 */
package com.android.vcamera.internal;

public interface StatusListener2 {
    void onStatusChanged(String key, boolean value);
}
