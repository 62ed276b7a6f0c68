package com.android.vcamera.internal;

/**
 * Raw VIF snap controller SnapPipelineBuilder picks when a raw buffer is to be saved on the Samsung solution; it runs the raw VIF pipeline unchanged.
 */
public final class SolutionRawSaveSnapController extends RawVifSnapController {
}
