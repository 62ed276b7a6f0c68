/*
 * Describes a named, typed property of an owner type T. Subclasses implement get, set throws
 * UnsupportedOperationException unless overridden, and create returns a PropertyAccessorImpl built
 * from the owner class, value class and name.
 */
package com.android.vcamera.internal;

public abstract class PropertyAccessor<T, V> {

    private final String name;
    private final Class<V> valueType;

    public PropertyAccessor(Class<V> valueType, String name) {
        this.name = name;
        this.valueType = valueType;
    }

    public static <T, V> PropertyAccessor<T, V> create(Class<T> ownerType, Class<V> valueType, String name) {
        return new PropertyAccessorImpl<>(ownerType, valueType, name);
    }

    public boolean isReadOnly() {
        return false;
    }

    public String getName() {
        return name;
    }

    public Class<V> getValueType() {
        return valueType;
    }

    public abstract V get(T obj);

    public void set(T obj, V value) {
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }
}
