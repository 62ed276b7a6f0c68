package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

/**
 * How snaps are scheduled in this process. CameraBootstrap creates the one instance, locking on
 * SnapExecutor.class.
 */
public final class SchedulerSettings {
    public static volatile SchedulerSettings instance;

    /**
     * Snaps are taken last in, first out (the disorder executors) on LIFO projects and when
     * debug.camera.shot2shot.islifo is set; read once from Utils.isLIFO.
     */
    public final boolean useLifo = Utils.isLIFO;
}
