/*
 * Singleton ValueSource that returns a new GattCallbackDispatcher on every get call. The factory
 * is shared, but the values it hands out are not.
 */
package com.android.vcamera.internal;

public final class PresenterFactory implements ValueSource<GattCallbackDispatcher> {
    private static final PresenterFactory INSTANCE = new PresenterFactory();

    public static GattCallbackDispatcher newPresenter() {
        return new GattCallbackDispatcher();
    }

    public static PresenterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public GattCallbackDispatcher get() {
        return newPresenter();
    }
}
