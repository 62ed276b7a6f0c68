package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import java.util.LinkedHashMap;

public final class CaptureState2 {

    /**
     * Insertion-ordered. Raw types leave keys and values unchecked.
     */
    public final LinkedHashMap pending;

    public CaptureResult lastResult;

    /**
     * These are static, so each key is a single instance shared by all CaptureState2 objects.
     */
    public static final FrameTypeKey lockC = new FrameTypeKey();

    public static final FrameTypeKey lockD = new FrameTypeKey();

    public static final FrameTypeKey lockE = new FrameTypeKey();

    public static final FrameTypeKey lockF = new FrameTypeKey();

    public static final FrameTypeKey lockG = new FrameTypeKey();

    public static final FrameTypeKey lockH = new FrameTypeKey();

    public static final FrameTypeKey lockI = new FrameTypeKey();

    public CaptureState2() {
        this.pending = new LinkedHashMap<>();
    }
}
