/*
 * Creates instances of a fixed class through Class.newInstance, which runs its no-argument
 * constructor and passes reflection failures to the caller.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

public class ReflectiveFactory<T> implements InstanceFactory<T> {

    private Class<? extends T> clazz;

    public ReflectiveFactory(@NonNull final Class<? extends T> clazz){
        this.clazz = clazz;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }
}
