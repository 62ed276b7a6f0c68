/*
 * Declares read-only accessors for one capture result: metadata, shared-memory buffers, typed
 * value arrays, timestamp, active region, scale, mode, a composed result, validity and a count.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public interface CaptureResultData {

    AlgoFrame getMetadata();

    SharedMemory[] getSharedMemory();

    long[] getLongValues();

    double[] getDoubleValues();

    float[] getFloatValues();

    long getTimestamp();

    Rect getActiveRegion();

    float getScale();

    int getMode();

    CaptureResultComposition getCaptureResult();

    boolean isValid();

    int getCount();
}
