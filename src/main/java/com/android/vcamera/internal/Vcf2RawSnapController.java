package com.android.vcamera.internal;

/**
 * Raw VIF snap controller SnapPipelineBuilder picks for any snap mode other than 1; it runs the raw VIF pipeline unchanged.
 */
public final class Vcf2RawSnapController extends RawVifSnapController {
}
