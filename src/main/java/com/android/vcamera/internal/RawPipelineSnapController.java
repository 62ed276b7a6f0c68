package com.android.vcamera.internal;

/**
 * Raw VIF snap controller SnapPipelineBuilder picks when VivoCaptureRequest.rawPipelineMode is set; it runs the raw VIF pipeline unchanged.
 */
public final class RawPipelineSnapController extends RawVifSnapController {
}
