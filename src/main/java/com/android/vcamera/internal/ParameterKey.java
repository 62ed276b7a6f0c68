package com.android.vcamera.internal;

/**
 * Key of a custom parameter, one that is not a camera2 request key. The name is its identity in
 * logs; lookups compare the key objects themselves.
 */
public class ParameterKey {
    public final String name;

    public ParameterKey(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
