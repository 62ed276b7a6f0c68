package com.android.vcamera.internal;

/**
 * Progress of a touch auto-focus scan.
 */
public interface ScanCallback {
    void onTouchAfScanStart();

    void onTouchAfScanCompleted(boolean focused, ConnectionBase result);

    void onTouchAfScanCancel();
}
