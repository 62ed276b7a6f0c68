package com.android.vcamera.internal;

import android.hardware.HardwareBuffer;
import android.os.SharedMemory;
import android.util.Size;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * The legacy algorithm service's output for one process request: the result code it reported and
 * the pack it returned. Every accessor reads the pack at call time.
 */
public final class AlgoProcessResult implements CaptureFrameData {

    public final int resultSize;
    public final Vivo3rdAlgoServiceInterface.AlgoProcessInputPack inputPack;

    public AlgoProcessResult(int resultSize, Vivo3rdAlgoServiceInterface.AlgoProcessInputPack inputPack) {
        this.resultSize = resultSize;
        this.inputPack = inputPack;
    }

    @Override
    public final int getAlgoType() {
        return resultSize;
    }

    @Override
    public final int getSegmentId() {
        // The document image size, when the service produced one.
        Object docSize = getCaptureResult().getMetadata("vivo.feedback.doc_size");
        if (docSize != null && (Integer) docSize > 0) {
            return (Integer) docSize;
        }
        return -268435455;
    }

    @Override
    public final int getRequestId() {
        Object metadata = getCaptureResult().getMetadata("vivo.feedback.jpegEncodedType");
        if (metadata == null) {
            return 0;
        }
        return (Integer) metadata;
    }

    @Override
    public final CaptureResultComposition getCaptureResult() {
        return inputPack.captureResults[0];
    }

    @Override
    public final Size getSize() {
        // The second output's size, as the service reported it.
        return new Size(inputPack.widths[1], inputPack.heights[1]);
    }

    @Override
    public final SharedMemory[] getSharedMemories() {
        return inputPack.sharedMemories;
    }

    @Override
    public final HardwareBuffer[] getHardwareBuffers() {
        return inputPack.hwBuffs;
    }

    @Override
    public final boolean isValid() {
        return resultSize > 0;
    }
}
