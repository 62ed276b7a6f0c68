package com.android.vcamera.internal;

/**
 * Adds no members to ReprocessFrame; it only gives it a distinct type, the frame that aborts a
 * ReprocessFrameCollector run.
 */
public final class RetainedStateHolder extends ReprocessFrame {
}
