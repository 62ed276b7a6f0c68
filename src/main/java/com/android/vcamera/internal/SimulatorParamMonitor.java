package com.android.vcamera.internal;

/**
 * Simulator parameter monitor slot of DebugMonitor (debug.simulator.param, applied by
 * CaptureRequestBuilderWrapper); DebugMonitor only holds it.
 */
public final class SimulatorParamMonitor {
}
