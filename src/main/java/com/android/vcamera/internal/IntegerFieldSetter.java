/*
 * Android Property for Integer values whose set unboxes the value and hands it to the subclass's
 * setIntValue.
 */
package com.android.vcamera.internal;

public abstract class IntegerFieldSetter<T> extends android.util.Property<T, Integer> {
    public IntegerFieldSetter(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void set(T object, Integer value) {
        // A null value throws NullPointerException when unboxed.
        setIntValue(object, value);
    }

    public abstract void setIntValue(T item, int value);
}
