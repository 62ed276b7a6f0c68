package com.android.vcamera.internal;

public final class r02<T> implements Provider2<Supplier2<T>> {
    private final Provider2<T> provider;

    private r02(Provider2<T> provider) {
        this.provider = provider;
    }

    /**
     * The stored provider is the result of ez1.b, not the argument itself.
     */
    public static <T> Provider2<Supplier2<T>> create(Provider2<T> provider) {
        return new r02<>(Preconditions2.checkNotNull(provider));
    }

    @Override
    public Supplier2<T> get() {
        return SingletonProvider.asLazy(provider);
    }
}
