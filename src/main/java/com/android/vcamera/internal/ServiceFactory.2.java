/*
 * Creates a new SchedulerService on every get, each built from whatever Scheduler the provider
 * returns at that moment.
 */
package com.android.vcamera.internal;

import io.reactivex.Scheduler;

public final class ServiceFactory implements InstanceFactory<SchedulerService> {
    private final InstanceProvider<Scheduler> schedulerProvider;

    public ServiceFactory(InstanceProvider<Scheduler> schedulerProvider) {
        this.schedulerProvider = schedulerProvider;
    }

    public static ServiceFactory create(InstanceProvider<Scheduler> schedulerProvider) {
        return new ServiceFactory(schedulerProvider);
    }

    @Override
    public SchedulerService get() {
        return new SchedulerService(this.schedulerProvider.get());
    }
}
