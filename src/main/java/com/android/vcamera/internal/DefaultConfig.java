package com.android.vcamera.internal;

import android.media.Image;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The custom metadata an algorithm result carries back: each entry is published under its key's
 * name (see CaptureMetadataHelper). The capture id goes in first.
 */
public final class DefaultConfig {
    public final HashMap metadataMap = new HashMap();
    public final ArrayList keyList = new ArrayList();
    public final HashMap keySetMap = new HashMap();

    public DefaultConfig() {
    }

    public DefaultConfig(long captureId) {
        metadataMap.put(VendorResultKeys.captureIdKey, captureId);
    }

    /**
     * A shared config takes the capture id of the frame it is applied to: its image timestamp.
     */
    public final void apply(Image image) {
        metadataMap.put(VendorResultKeys.captureIdKey, image.getTimestamp());
    }
}
