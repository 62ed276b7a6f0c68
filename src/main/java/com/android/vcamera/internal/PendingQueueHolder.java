/*
 * Holds a raw, unbounded PriorityQueue as a public final field on a NodeConfig.
 */
package com.android.vcamera.internal;

import java.util.PriorityQueue;

public final class PendingQueueHolder extends NodeConfig {
    public final PriorityQueue queue = new PriorityQueue();
}
