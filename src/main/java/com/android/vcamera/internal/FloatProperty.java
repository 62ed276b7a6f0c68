/*
 * Adapts android.util.Property to Float values: set unboxes each value and passes the primitive
 * float to the subclass's setValue.
 */
package com.android.vcamera.internal;

public abstract class FloatProperty<T> extends android.util.Property<T, Float> {
    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final void set(T object, Float value) {
        setValue(object, value);
    }

    public abstract void setValue(T object, float value);
}
