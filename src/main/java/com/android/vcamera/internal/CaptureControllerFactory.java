package com.android.vcamera.internal;

/**
 * Makes the controller the device scan dialog talks to for a capture source: a relay that picks
 * the handheld device controller for that source and passes its events on.
 */
public class CaptureControllerFactory {

    public static CaptureController create(int source) {
        return new ConnectionStateRelay(source);
    }
}
