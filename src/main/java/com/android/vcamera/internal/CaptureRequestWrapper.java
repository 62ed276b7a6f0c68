/*
 * Pairs an owning CaptureRequestData with an insertion-ordered map of entries. It also declares
 * thirteen shared CaptureKey constants, each a separate instance created once when the class
 * loads.
 */
package com.android.vcamera.internal;

import java.util.LinkedHashMap;

public final class CaptureRequestWrapper {
    public static final CaptureKey imageEcho = new CaptureKey();
    public static final CaptureKey referenceImageEcho = new CaptureKey();
    public static final CaptureKey requestLeftInSnapshot = new CaptureKey();
    public static final CaptureKey snapshotRequestCount = new CaptureKey();
    public static final CaptureKey shot2ShotDepth = new CaptureKey();
    public static final CaptureKey countDown = new CaptureKey();
    public static final CaptureKey firstEv0FrameShutter = new CaptureKey();
    public static final CaptureKey isInterruptCaptureIssue = new CaptureKey();
    public static final CaptureKey waitCaptureFrameDone = new CaptureKey();
    public static final CaptureKey KEY_PRIMARY = new CaptureKey();
    public static final CaptureKey KEY_SECONDARY = new CaptureKey();
    public static final CaptureKey KEY_REPROCESS = new CaptureKey();
    public static final CaptureKey KEY_PREVIEW = new CaptureKey();

    public final CaptureRequestData owner;
    /**
     * LinkedHashMap keeps entries in the order they were first put, so iteration replays insertion
     * order; it is raw-typed, so keys and values aren't checked.
     */
    public final LinkedHashMap entries = new LinkedHashMap();

    public CaptureRequestWrapper(CaptureRequestData owner) {
        this.owner = owner;
    }
}
