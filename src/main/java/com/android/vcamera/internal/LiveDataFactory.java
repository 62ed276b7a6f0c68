/*
 * Builds a fresh ConnectionObservableProvider on every get call. The factory holds three suppliers
 * from construction, one each for a RequestRunner, a callback and an RxJava Scheduler, and asks
 * each of them for a value only when get runs. The static create method is the same as calling the
 * constructor.
 */
package com.android.vcamera.internal;

import io.reactivex.Scheduler;

public final class LiveDataFactory implements ValueSource<ConnectionObservableProvider> {
    private final ValueSupplier<RequestRunner> sourceProvider;
    private final ValueSupplier<CallbackRegistry.Callback> callbackProvider;
    private final ValueSupplier<Scheduler> schedulerProvider;

    public LiveDataFactory(ValueSupplier<RequestRunner> sourceProvider,
                           ValueSupplier<CallbackRegistry.Callback> callbackProvider, ValueSupplier<Scheduler> schedulerProvider) {
        this.sourceProvider = sourceProvider;
        this.callbackProvider = callbackProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static LiveDataFactory create(ValueSupplier<RequestRunner> sourceProvider, ValueSupplier<CallbackRegistry.Callback> callbackProvider, ValueSupplier<Scheduler> schedulerProvider) {
        return new LiveDataFactory(sourceProvider, callbackProvider, schedulerProvider);
    }

    @Override
    public ConnectionObservableProvider get() {
        // The suppliers are read here rather than in the constructor. Java evaluates the arguments
        // left to right, so the runner supplier is called first, then the callback supplier, then
        // the scheduler supplier.
        return new ConnectionObservableProvider(sourceProvider.get(), callbackProvider.get(), schedulerProvider.get());
    }
}
