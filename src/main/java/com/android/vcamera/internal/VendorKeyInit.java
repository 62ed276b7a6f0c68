package com.android.vcamera.internal;

public final class VendorKeyInit {
    /**
     * Marks the end of a group of vendor keys in CameraKeys. Keys need no registration, so there
     * is nothing to do.
     */
    public static void ensure() {
    }
}
