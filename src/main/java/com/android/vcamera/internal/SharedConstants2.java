/*
 * Holds one shared ValueHolder built around a new DefaultProvider.
 */
package com.android.vcamera.internal;

public abstract class SharedConstants2 {
    public static final ValueHolder DEFAULT_HOLDER = new ValueHolder(new DefaultProvider());
}
