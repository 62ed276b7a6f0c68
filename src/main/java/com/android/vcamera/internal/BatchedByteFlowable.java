/*
 * Emits a byte array as a stream of copied chunks of at most batchSize bytes and completes once
 * the array is used up. Each call to the generator callback reads the next chunk from one
 * ByteBuffer that wraps the array.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.nio.ByteBuffer;

import org.reactivestreams.Subscriber;

public class BatchedByteFlowable extends Flowable<byte[]> {
    final int batchSize;
    @NonNull
    final ByteBuffer buffer;

    public BatchedByteFlowable(@NonNull byte[] data, int maxBatchSize) {
        if (maxBatchSize <= 0) {
            throw new IllegalArgumentException("maxBatchSize must be > 0 but found: " + maxBatchSize);
        }
        this.buffer = ByteBuffer.wrap(data);
        this.batchSize = maxBatchSize;
    }

    @Override
    protected void subscribeActual(Subscriber<? super byte[]> s) {
        // The buffer's position is shared by every subscription, so a later subscriber gets only
        // the bytes an earlier one left. Example: 10 bytes with batch size 4 give chunks of 4, 4
        // and 2, then onComplete when 0 remain.
        Flowable.generate(new Consumer<Emitter<byte[]>>() {
            @Override
            public void accept(Emitter<byte[]> emitter) {
                int remaining = BatchedByteFlowable.this.buffer.remaining();
                int toGet = Math.min(remaining, BatchedByteFlowable.this.batchSize);
                if (toGet == 0) {
                    emitter.onComplete();
                } else {
                    byte[] batch = new byte[toGet];
                    BatchedByteFlowable.this.buffer.get(batch);
                    emitter.onNext(batch);
                }
            }
        }).subscribe(s);
    }
}
