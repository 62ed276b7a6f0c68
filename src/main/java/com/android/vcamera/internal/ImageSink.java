package com.android.vcamera.internal;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A result that one thread sets once and other threads wait for, such as a reprocess session that
 * is being created or the answer of a device close.
 */
public final class ImageSink {
    public final CountDownLatch latch = new CountDownLatch(1);
    public volatile Object result;

    /**
     * Only the first result is kept; waiters are released by it.
     */
    public final void setResult(Object value) {
        synchronized (this.latch) {
            if (this.latch.getCount() == 0) {
                return;
            }
            this.result = value;
            this.latch.countDown();
        }
    }

    /**
     * Waits until the result is set. An interrupt does not end the wait; the thread's interrupt
     * flag is set again afterwards.
     */
    public final Object get() {
        boolean interrupted = false;
        while (true) {
            try {
                this.latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return this.result;
    }

    /**
     * Null when the result is not set within the timeout.
     */
    public final Object get(long timeout, TimeUnit unit) {
        try {
            if (this.latch.await(timeout, unit)) {
                return this.result;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
