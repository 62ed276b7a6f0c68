/*
 * Holds state for a capture: an insertion-ordered map of pending entries and the most recent
 * CaptureResult. It also holds a set of static CaptureKey constants that all instances share.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import java.util.LinkedHashMap;

public final class CaptureState2 {

    /**
     * Raw-typed, so entries are unchecked. Iteration follows insertion order.
     */
    public final LinkedHashMap pending;

    /**
     * Null until a caller assigns a result.
     */
    public CaptureResult lastResult;

    /**
     * Each key constant is a separate instance, created once when the class loads.
     */
    public static final CaptureKey lockC = new CaptureKey();

    public static final CaptureKey lockD = new CaptureKey();

    public static final CaptureKey lockE = new CaptureKey();

    public static final CaptureKey lockF = new CaptureKey();

    public static final CaptureKey lockG = new CaptureKey();

    public static final CaptureKey lockH = new CaptureKey();

    public static final CaptureKey lockI = new CaptureKey();

    public static final CaptureKey modeNameKey = new CaptureKey();

    public static final CaptureKey baseValueKey = new CaptureKey();

    public static final CaptureKey slowFlashKey = new CaptureKey();

    public static final CaptureKey needYuvAlgo = new CaptureKey();

    public static final CaptureKey referenceYuvAlgo = new CaptureKey();

    public static final CaptureKey MODE_KEY = new CaptureKey();

    public static final CaptureKey PROCESS_RESULT = new CaptureKey();

    public static final CaptureKey frameTypeKey = new CaptureKey();

    public CaptureState2() {
        this.pending = new LinkedHashMap<>();
    }
}
