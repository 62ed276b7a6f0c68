package com.android.vcamera.internal;

/**
 * Empty public constructor; subclasses supply all state and behaviour.
 */
public abstract class AbstractPlaceholder {
    public AbstractPlaceholder() {
    }
}
