package com.android.vcamera.internal;

import java.util.LinkedHashMap;

/**
 * Each constant is a distinct key object shared by every instance, so slots differ only by object
 * identity.
 */
public final class CaptureRequestWrapper {
    public static final CaptureKey KEY_SLOT_1 = new CaptureKey();
    public static final CaptureKey KEY_SLOT_2 = new CaptureKey();
    public static final CaptureKey KEY_SLOT_3 = new CaptureKey();
    public static final CaptureKey KEY_SLOT_4 = new CaptureKey();
    public static final CaptureKey KEY_SLOT_5 = new CaptureKey();
    public static final CaptureKey KEY_SLOT_6 = new CaptureKey();
    public static final CaptureKey KEY_SLOT_7 = new CaptureKey();
    public static final CaptureKey KEY_SLOT_8 = new CaptureKey();
    public static final CaptureKey KEY_SLOT_9 = new CaptureKey();

    public final CaptureRequestData owner;
    /**
     * LinkedHashMap keeps iteration in insertion order.
     */
    public final LinkedHashMap entries = new LinkedHashMap();

    public CaptureRequestWrapper(CaptureRequestData owner) {
        this.owner = owner;
    }
}
