/*
 * Memoizing supplier that calls a wrapped supplier at most once and returns that same value
 * afterwards, using double-checked locking.
 */
package com.android.vcamera.internal;

public final class DoubleCheckProvider<T> implements ValueSupplier<T>, ValueProvider4<T> {
    /**
     * This sentinel is distinct from null, so a null result is also cached and never triggers a
     * second call.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile ValueSupplier<T> provider;

    private DoubleCheckProvider(ValueSupplier<T> supplier) {
        this.provider = supplier;
    }

    public static <P extends ValueSupplier<T>, T> ValueSupplier<T> lazyOf(P provider) {
        // Suppliers that already memoize are returned unchanged, so they are not wrapped a second
        // time.
        if (!(provider instanceof DoubleCheckProvider) && !(provider instanceof LazyProvider)) {
            return new DoubleCheckProvider<>(NullChecker.checkNotNull(provider));
        }
        return provider;
    }

    @Override // com.android.vcamera.internal.ValueSupplier
    public T get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, so a thread that lost the race uses the value the winner
                // stored.
                result = this.instance;
                if (result == UNINITIALIZED) {
                    ValueSupplier<T> valueSupplier = this.provider;
                    result = valueSupplier.get();
                    this.instance = result;
                    // The supplier is dropped once its value is stored, so it can be garbage
                    // collected.
                    this.provider = null;
                }
            }
        }
        return (T) result;
    }
}
