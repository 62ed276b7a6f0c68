package com.android.vcamera.internal;

/**
 * Per-renderer helper state of the encoder renderer; it holds nothing the renderer reads yet.
 */
public final class RenderHelper {
}
