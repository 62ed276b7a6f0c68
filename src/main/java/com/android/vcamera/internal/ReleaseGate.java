package com.android.vcamera.internal;

import java.util.concurrent.atomic.AtomicBoolean;

class ReleaseGate implements TaskInput, Releasable {
    private final AtomicBoolean released = new AtomicBoolean(false);

    /**
     * Returns only after release() has run. Interrupts are caught and the wait resumes, which
     * clears the thread's interrupt status.
     */
    @Override
    public synchronized void awaitRelease2() throws InterruptedException {
        while (!released.get()) {
            try {
                wait();
            } catch (InterruptedException e) {
                if (!released.get()) {
                    Diagnostics.v(e, "Queue's awaitRelease() has been interrupted abruptly while it wasn't released by the release() method.");
                }
            }
        }
    }

    @Override
    public synchronized void release() {
        // compareAndSet lets only the first call notify, and notify wakes just one waiter.
        if (released.compareAndSet(false, true)) {
            notify();
        }
    }
}
