/*
 * Passes release along the delegate chain, stopping where getDelegate returns null.
 */
package com.android.vcamera.internal;

public abstract class DelegatingHolder {
    public abstract DelegatingHolder getDelegate();

    public void release() {
        if (getDelegate() != null) {
            getDelegate().release();
        }
    }
}
