package com.android.vcamera.internal;

/**
 * Told when the camera control panel is shown and when it is dismissed.
 */
public interface PanelVisibilityCallback {
    void onPanelOpened();

    void onPanelClosed();
}
