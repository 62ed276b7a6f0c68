/*
 * Weak reference that stores its referent's hashCode at creation, so the hash stays readable after
 * the referent is cleared; a null referent stores 0.
 */
package com.android.vcamera.internal;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class HashedWeakReference<T> extends WeakReference<T> {
    @JvmField
    public final int hash;

    public HashedWeakReference(T r, @Nullable ReferenceQueue<T> queue) {
        super(r, queue);
        this.hash = r == null ? 0 : r.hashCode();
    }
}
