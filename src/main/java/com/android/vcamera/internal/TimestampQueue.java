package com.android.vcamera.internal;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Presentation timestamps of the queued frames, oldest first.
 */
public final class TimestampQueue {
    public final ConcurrentLinkedQueue<Long> queue = new ConcurrentLinkedQueue<>();
}
