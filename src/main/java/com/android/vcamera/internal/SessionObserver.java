package com.android.vcamera.internal;

/**
 * Observer slot of a camera mode's session; CameraDeviceHolder only holds it.
 */
public final class SessionObserver {
}
