/*
 * Holds one process-wide ContextProvider delegate and forwards getConfig and getContext to it.
 * Both getters return null while no delegate is set.
 */
package com.android.vcamera.internal;

import android.content.Context;

/**
 * Singleton wrapper around the registered ContextProvider delegate.
 */
public class ContextProviderHolder implements ContextProvider {

    private static ContextProviderHolder instance;

    private ContextProvider delegate;

    @Override
    public LocalMediaProvider getConfig() {
        // Calls made before setDelegate, or after setDelegate(null), yield null instead of
        // failing.
        if (delegate == null)
            return null;

        return delegate.getConfig();
    }

    @Override
    public Context getContext() {
        if (delegate == null)
            return null;

        return delegate.getContext();
    }

    public static ContextProviderHolder getInstance() {
        if (instance == null) {
            synchronized (ContextProviderHolder.class) {
                if (instance == null)
                    instance = new ContextProviderHolder();
            }

        }

        return instance;
    }

    private ContextProviderHolder() {
    }

    public ContextProvider getDelegate() {
        return delegate;
    }

    /**
     * Replaces any earlier delegate. Passing null makes both getters return null again.
     */
    public void setDelegate(ContextProvider delegate) {
        this.delegate = delegate;
    }
}
