/*
 * A processing handle whose status is the value given at construction and whose stop does nothing.
 */
package com.android.vcamera.internal;

final class FixedValue implements ProcessingHandle {
    private final int value;

    @Override
    public void stop() {
    }

    @Override
    public int getStatus() {
        return this.value;
    }

    public FixedValue(int value) {
        this.value = value;
    }
}
