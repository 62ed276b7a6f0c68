package com.android.vcamera.internal;

/**
 * Provides a memoized version of your Supplier, it will be run at most once, it's thread safe
 */
public final class Memoizer {
    private Memoizer() {
    }

    public static <T> Supplier2<T> memoize(final Supplier2<T> delegate) {
        return new Supplier2<T>() {
            private volatile T value;

            @Override
            public T get() {
                // Double-checked locking: volatile publishes the value to other threads, and the
                // second check under the lock keeps concurrent first calls from running delegate
                // twice. If delegate throws, value stays null and the next get tries again.
                if (value == null) {
                    synchronized (this) {
                        if (value == null) {
                            value = Preconditions2.checkNotNull(delegate.get());
                        }
                    }
                }
                return value;
            }
        };
    }

    public interface Supplier2<T> {
        T get();
    }
}
