/*
 * Singleton ValueSource whose get delegates to provideValue, which passes ServiceModule's service
 * through a null check that carries the non-nullable provider message.
 */
package com.android.vcamera.internal;

public final class NonNullFactory implements ValueSource<ProvidedService> {
    private static final NonNullFactory INSTANCE = new NonNullFactory();

    public static NonNullFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public ProvidedService get() {
        return provideValue();
    }

    public static ProvidedService provideValue() {
        return NullChecker.checkNotNull(ServiceModule.provideService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
