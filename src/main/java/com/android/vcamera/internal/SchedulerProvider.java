package com.android.vcamera.internal;

public abstract class SchedulerProvider {

    /**
     * Get the default scheduler instance.
     */
    public static CameraUnitExecutor getDefaultScheduler() {
        // Returns the shared instance held by SharedInstanceHolder rather than creating one.
        return SharedInstanceHolder.defaultInstance;
    }

}
