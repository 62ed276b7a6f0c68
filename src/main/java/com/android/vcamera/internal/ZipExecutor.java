/*
 * Collects items into a batch of fixed capacity. When the batch fills, it is passed to the
 * transformer, the returned task runs synchronously on the caller's thread, and the list is
 * cleared for reuse. Items short of a full batch stay buffered. A capacity of 0 never triggers,
 * because the size after an add is at least 1.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

public final class ZipExecutor implements Executor2 {
    public final ArrayList batch;
    public final int capacity;

    public final RawAlgoTransmitActionZip batchTransformer;

    public ZipExecutor(int capacity, RawAlgoTransmitActionZip batchTransformer) {
        this.capacity = capacity;
        this.batch = new ArrayList(capacity);
        this.batchTransformer = batchTransformer;
    }

    @Override
    public final void accept(BatchItem rawItem) {
        this.batch.add(rawItem);
        // The same list object is handed over and then cleared after run, so the task sees all
        // items, but anything that kept the list sees it empty afterwards.
        if (this.batch.size() == this.capacity) {
            ImageResultTask task = (ImageResultTask) this.batchTransformer.transmitZip(this.batch);
            task.run();
            this.batch.clear();
        }
    }

    @Override
    public final String toString() {
        return "ZipExecutor";
    }
}
