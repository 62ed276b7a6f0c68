/*
 * Glide Resource that holds a non-null value. get returns the value, the resource class comes from
 * the value's runtime class, the reported size is fixed at 1, and recycle does nothing.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

/**
 * 包装不会回收的资源类
 */
public class ValueResource<T> implements com.bumptech.glide.load.engine.Resource<T> {
    /**
     * 资源实例
     */
    protected final T value;

    public ValueResource(@NonNull T value) {
        this.value = com.bumptech.glide.util.Preconditions.checkNotNull(value);
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // This is an unchecked cast: a subclass instance yields its own runtime class rather than
        // T's declared class.
        return (Class<T>) value.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // Reports 1 whatever the held value contains.
        return 1;
    }

    @Override
    public void recycle() {
    }
}
