package com.android.vcamera.internal;

/**
 * Raw VIF snap controller SnapPipelineBuilder picks for a raw capture when VivoCaptureRequest.saveProrawBuffer is set; it runs the raw VIF pipeline unchanged.
 */
public final class ProrawSnapController extends RawVifSnapController {
}
