/*
 * Builds BleEventClient objects from four suppliers: a URL, an event source, an executor service
 * and an Rx scheduler. get() asks every supplier for a value and builds a new client from those
 * values. newInstance builds a client from values the caller already has. create is a static way
 * to call the constructor.
 */
package com.android.vcamera.internal;

import io.reactivex.Scheduler;

import java.util.concurrent.ExecutorService;

public final class BleEventClientFactory implements ValueSource<BleEventClient> {
    private final ValueSupplier<String> urlProvider;

    private final ValueSupplier<BleEventSource> configProvider;

    private final ValueSupplier<ExecutorService> executorProvider;

    private final ValueSupplier<Scheduler> schedulerProvider;

    public BleEventClientFactory(ValueSupplier<String> urlProvider, ValueSupplier<BleEventSource> configProvider, ValueSupplier<ExecutorService> executorProvider, ValueSupplier<Scheduler> schedulerProvider) {
        this.urlProvider = urlProvider;
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static BleEventClientFactory create(ValueSupplier<String> urlProvider, ValueSupplier<BleEventSource> configProvider, ValueSupplier<ExecutorService> executorProvider, ValueSupplier<Scheduler> schedulerProvider) {
        return new BleEventClientFactory(urlProvider, configProvider, executorProvider, schedulerProvider);
    }

    public static BleEventClient newInstance(String url, BleEventSource source, ExecutorService executor, Scheduler scheduler) {
        return new BleEventClient(url, source, executor, scheduler);
    }

    @Override
    public BleEventClient get() {
        // Each call queries all four suppliers in argument order and returns a new client, so
        // nothing is cached between calls.
        return new BleEventClient(urlProvider.get(), configProvider.get(), executorProvider.get(), schedulerProvider.get());
    }
}
