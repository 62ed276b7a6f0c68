/*
 * Getter-only contract for one captured frame: its algo type, segment and request ids, capture
 * result, size, shared-memory and hardware buffers, and a validity check.
 */
package com.android.vcamera.internal;

import android.hardware.HardwareBuffer;
import android.os.SharedMemory;
import android.util.Size;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public interface CaptureFrameData {
    int getAlgoType();

    int getSegmentId();

    int getRequestId();

    CaptureResultComposition getCaptureResult();

    Size getSize();

    SharedMemory[] getSharedMemories();

    HardwareBuffer[] getHardwareBuffers();

    boolean isValid();
}
