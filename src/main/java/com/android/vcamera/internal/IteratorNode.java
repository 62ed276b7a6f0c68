/*
 * SynchronizedBuffer node that wraps a ParcelHolder, creates ChainIterator instances over itself,
 * and always reports no next node.
 */
package com.android.vcamera.internal;

public final class IteratorNode extends SynchronizedBuffer {
    public final ParcelHolder holder;

    public IteratorNode(ParcelHolder holder) {
        this.holder = holder;
    }

    public final Object createIterator() {
        return new ChainIterator(this);
    }

    @Override
    public final SynchronizedBuffer getNextNode() {
        return null;
    }

}
