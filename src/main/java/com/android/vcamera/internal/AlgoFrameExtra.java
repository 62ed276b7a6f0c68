package com.android.vcamera.internal;

/**
 * Extra data an AlgoFrame carries beside its camera frame; a clone shares it with the original.
 */
public final class AlgoFrameExtra {
}
