/*
 * One-shot latch: awaitRelease blocks the caller on this object's monitor until release is called
 * once, and later calls to release do nothing. An interrupt while still unreleased is logged and
 * waiting resumes, so awaitRelease neither returns nor rethrows on interrupt.
 */
package com.android.vcamera.internal;

import java.util.concurrent.atomic.AtomicBoolean;

class ReleaseGate implements com.polidea.rxandroidble2.internal.serialization.QueueAwaitReleaseInterface, Releasable2 {
    private final AtomicBoolean released = new AtomicBoolean(false);

    @Override
    public synchronized void awaitRelease() throws InterruptedException {
        while (!released.get()) {
            try {
                wait();
            } catch (InterruptedException e) {
                if (!released.get()) {
                    com.polidea.rxandroidble2.internal.RxBleLog.v(e, "Queue's awaitRelease() has been interrupted abruptly while it wasn't released by the release() method.");
                }
            }
        }
    }

    @Override
    public synchronized void release() {
        if (released.compareAndSet(false, true)) {
            notify();
        }
    }
}
