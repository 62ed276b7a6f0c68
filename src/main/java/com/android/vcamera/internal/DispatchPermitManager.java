package com.android.vcamera.internal;

import java.util.concurrent.Semaphore;

/**
 * The single FIFO dispatch permit. Captures get it in the order they ask for it; the capture that
 * holds it may ask again without waiting.
 */
public final class DispatchPermitManager {
    public final Semaphore permit = new Semaphore(1, true);
    public boolean held;
    public long owner;

    public final synchronized boolean hasPermit(long captureId) {
        return held && owner == captureId;
    }

    public final void acquire(long captureId) {
        if (hasPermit(captureId)) {
            return;
        }
        permit.acquireUninterruptibly();
        synchronized (this) {
            owner = captureId;
            held = true;
        }
    }

    public final void release(long captureId) {
        synchronized (this) {
            if (!held || owner != captureId) {
                return;
            }
            held = false;
        }
        permit.release();
    }
}
