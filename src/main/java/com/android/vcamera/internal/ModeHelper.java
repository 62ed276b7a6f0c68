package com.android.vcamera.internal;

/**
 * Helper slot of a camera mode; CameraDeviceHolder only holds it.
 */
public final class ModeHelper {
}
