package com.android.vcamera.internal;

/**
 * Dump-all monitor slot of DebugMonitor (debug.monitor.dumpAll); DebugMonitor only holds it.
 */
public final class DumpAllMonitor {
}
