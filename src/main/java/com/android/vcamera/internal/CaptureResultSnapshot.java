/*
 * Plain holder for one capture result: sequence number, result list, ready flag, composition, zoom
 * and crop region, plus state flags.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.List;

public class CaptureResultSnapshot extends NodeConfig {
    public int sequence;
    public List resultList;
    public boolean ready;
    public CaptureResultComposition composition;
    public float zoomRatio;
    public Rect cropRegion;
    /**
     * Starts from this fixed non-zero value rather than 0.
     */
    public int stateFlags = -268435455;

    public CaptureResultSnapshot() {

    }

}
