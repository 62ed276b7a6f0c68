package com.android.vcamera.internal;

/**
 * Preview result monitor slot of DebugMonitor (debug.monitor.preview); DebugMonitor only holds it.
 */
public final class ResultFormatter {
}
