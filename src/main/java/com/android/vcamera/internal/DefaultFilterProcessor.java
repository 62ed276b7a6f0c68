package com.android.vcamera.internal;

/**
 * The filter processor CaptureManager uses when no other is set: the base processing with the
 * default filter.
 */
public class DefaultFilterProcessor extends BaseFilterProcessor {
}
