/*
 * Abstract initializer base: subclasses implement initialize and isSupported, and isInitialized
 * reads a volatile flag that subclasses can set.
 */
package com.android.vcamera.internal;

import android.app.Application;

public abstract class BaseInitializer {
    protected volatile boolean initialized = false;

    public abstract int initialize(boolean enable, Application application) throws IllegalArgumentException;

    public abstract boolean isSupported();

    public boolean isInitialized() {
        return this.initialized;
    }
}
