package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * What one camera mode offers on one side of the device.
 */
public final class ModeCharacteristics {
    public final String modeName;
    public final ArrayList<String> supportedCameraTypes = new ArrayList<>();

    public ModeCharacteristics(String modeName) {
        this.modeName = modeName;
    }
}
