package com.android.vcamera.internal;

/**
 * Custom parameter key that also carries the class of its value.
 */
public class GenericsParameterKey<T> extends ParameterKey {
    public final Class<T> type;

    public GenericsParameterKey(String name, Class<T> type) {
        super(name);
        this.type = type;
    }
}
