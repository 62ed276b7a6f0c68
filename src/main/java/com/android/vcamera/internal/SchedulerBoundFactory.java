/*
 * Supplies ClientOperationDispatcher objects: each get call asks schedulerProvider for a Scheduler
 * and wraps it in a new dispatcher, so dispatchers are not cached or shared between calls.
 */
package com.android.vcamera.internal;

import io.reactivex.Scheduler;

public final class SchedulerBoundFactory implements ValueSource<ClientOperationDispatcher> {

    private final ValueSupplier<Scheduler> schedulerProvider;

    public SchedulerBoundFactory(ValueSupplier<Scheduler> schedulerProvider) {
        this.schedulerProvider = schedulerProvider;
    }
    public static SchedulerBoundFactory create(ValueSupplier<Scheduler> schedulerProvider) {
        return new SchedulerBoundFactory(schedulerProvider);
    }

    @Override
    public ClientOperationDispatcher get() {
        return new ClientOperationDispatcher(schedulerProvider.get());
    }
}
