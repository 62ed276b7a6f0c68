/*
 * Single-method callback that is handed the current status as an int.
 */
package com.android.vcamera.internal;

public interface StatusListener {

    void onStatusChanged(int currentStatus);

}
