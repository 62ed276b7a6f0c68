package com.android.vcamera.internal;

/**
 * Adds no members to CaptureParams; it only gives it a distinct type.
 */
public final class RetainedStateHolder extends CaptureParams {
}
