/*
 * A timestamped source tied to one session manager: release() increments the owner's shared
 * refCount and logs the new value, and getTimestamp always reports zero.
 */
package com.android.vcamera.internal;

public final class BatchSessionRefCounter implements TimestampedSource {
    public final BaseSessionManager owner;

    public BatchSessionRefCounter(BaseSessionManager owner) {
        this.owner = owner;
    }

    @Override
    public final long getTimestamp() {
        return 0L;
    }

    @Override
    public final void release() {
        LogUtil.logValue(this.owner.refCount.incrementAndGet(), "addRef ref ", "ReprocessModule_BatchCreatedSessionManager");
    }
}
