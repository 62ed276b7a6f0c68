/*
 * Mutable holder pairing a payload with an index, slot, tag and kind; index and slot stay -1 until
 * set.
 */
package com.android.vcamera.internal;

public class TaggedPayload<T> {
    public int index = -1;
    public T payload;
    public int slot = -1;
    public String tag;
    public int kind;

    public TaggedPayload() {
    }

    public TaggedPayload(int index) {
        this.index = index;
    }

    public TaggedPayload(int index, T t) {
        this.index = index;
        this.payload = t;
    }
}
