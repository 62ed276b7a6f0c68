/*
 * Holds a fixed boolean as a ValueSource; get returns it boxed as a Boolean.
 */
package com.android.vcamera.internal;

public final class BooleanValue implements ValueSource {
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return this.value;
    }
}
