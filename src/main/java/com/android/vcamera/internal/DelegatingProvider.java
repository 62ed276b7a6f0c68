/*
 * A provider whose value comes from a second provider attached after construction, so this one can
 * be handed out before its target exists. setDelegate attaches the target once, and get forwards
 * to it.
 */
package com.android.vcamera.internal;

public final class DelegatingProvider<T> implements Provider3<T> {
    private Provider2<T> delegate;

    public static <T> void setDelegate(Provider2<T> delegatingProvider, Provider2<T> provider) {
        Preconditions2.checkNotNull(provider);
        // The first argument must be a DelegatingProvider, or this cast fails. A null provider or
        // a second assignment is rejected.
        DelegatingProvider<T> target = (DelegatingProvider<T>) delegatingProvider;
        if (target.delegate != null) {
            throw new IllegalStateException();
        }
        target.delegate = provider;
    }

    Provider2<T> requireDelegate() {
        return Preconditions2.checkNotNull(delegate);
    }

    @Deprecated
    public void setDelegateLegacy(Provider2<T> provider) {
        setDelegate(this, provider);
    }

    @Override
    public T get() {
        // Until a delegate is attached, get throws IllegalStateException.
        Provider2<T> delegate = this.delegate;
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.get();
    }
}
