/*
 * Abstract scheduler that holds a name, gives a toString built from that name and its hash code,
 * and leaves executor creation to subclasses.
 */
package com.android.vcamera.internal;

/**
 * Base class for named schedulers.
 *
 */
public abstract class NamedScheduler {
    public final String name;

    public NamedScheduler(String schedulerName) {
        this.name = schedulerName;
    }

    @Override
    public final String toString() {
        return "Scheduler{ SchedulerName=" + this.name + " hashCode@" + this.hashCode() + "}";
    }

    public abstract RunnableSubmitter createExecutor();


}
