/*
 * Wraps a Provider2 so that its value is computed once and then returned on every get. get uses
 * double-checked locking: one volatile read of the cached value, compared against a private
 * sentinel, lets later calls skip the lock. After the first computation the wrapped provider is
 * dropped. asLazy and wrapSingleton return their argument unchanged when it already has the needed
 * type, which avoids nested wrappers.
 */
package com.android.vcamera.internal;

public final class SingletonProvider<T> implements Provider2<T>, Supplier2<T> {
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider2<T> provider;
    private volatile Object value = UNINITIALIZED;

    public static <P extends Provider2<T>, T> Supplier2<T> asLazy(final P provider) {
        // Any Supplier2 is returned as is, even one that does not cache its value.
        if (provider instanceof Supplier2) {
            return (Supplier2) provider;
        }
        return new SingletonProvider(Preconditions2.checkNotNull((Provider2<T>) provider));
    }

    public static <P extends Provider2<T>, T> Provider2<T> wrapSingleton(final P provider) {
        Preconditions2.checkNotNull(provider);
        if (provider instanceof SingletonProvider) {
            return (Provider2<T>) provider;
        }
        return new SingletonProvider(provider);
    }

    private SingletonProvider(final Provider2<T> provider) {
        this.provider = provider;
    }

    @Override
    public T get() {
        Object value;
        final Object current = this.value;
        if (current == UNINITIALIZED) {
            synchronized (this) {
                // Rechecked under the lock, so only one thread calls the provider.
                value = this.value;
                if (value == UNINITIALIZED) {
                    value = this.provider.get();
                    this.value = resolveResult(this.value, value);
                    // Cleared so that the provider is no longer referenced once the value is
                    // stored.
                    this.provider = null;
                }
            }
        } else {
            value = current;
        }
        return (T) value;
    }

    public static Object resolveResult(final Object previous, final Object result) {
        // A reentrant get() from the provider may already have stored a value. The outer result
        // must then be the same instance, otherwise this throws. An EmptyPlaceholderC counts as unset.
        if (previous != UNINITIALIZED && !(previous instanceof EmptyPlaceholderC)) {
            if (previous == result) {
                return result;
            }
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + previous + " & " + result + ". This is likely due to a circular dependency.");
        }
        else {
            return result;
        }
    }
}
