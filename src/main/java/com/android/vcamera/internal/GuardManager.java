package com.android.vcamera.internal;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Watch records of camera operations. signGuard starts a guard for an event, appendGuardInfo adds
 * the steps taken, and record or dismissGuard ends it. A guard that never ends keeps its steps for
 * AutoAnalyseLogger.reportCrash.
 */
public final class GuardManager {
    private static final GuardManager INSTANCE = new GuardManager();

    /**
     * Keyed by the guarded event.
     */
    public final ConcurrentHashMap<Object, CameraCommonGuarder> guarders = new ConcurrentHashMap<>();

    public static GuardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new guard for the event; an earlier one for the same event is replaced.
     */
    public void signGuard(Object event, Object guardId) {
        EventGuarder guarder = new EventGuarder(guardId);
        guarder.signTime = System.currentTimeMillis();
        guarders.put(event, guarder);
        VCameraLog.logDebug("GuardManager", "signGuard " + event + " id: " + guardId);
    }

    /**
     * Adds one step to the guard of each event that has one.
     */
    public static void appendGuardInfo(String info, Object... events) {
        for (Object event : events) {
            CameraCommonGuarder guarder = INSTANCE.guarders.get(event);
            if (guarder == null) {
                continue;
            }
            TextBuilderHolder holder = (TextBuilderHolder) guarder.skills.get(TextBuilderHolder.class.getSimpleName());
            synchronized (holder) {
                holder.builder.append(info).append('\n');
            }
        }
    }

    /**
     * Like appendGuardInfo, and the step is logged too.
     */
    public void logGuardInfo(String info, Object... events) {
        VCameraLog.logDebug("GuardManager", info);
        appendGuardInfo(info, events);
    }

    public void logGuardTrace(String info, Object guardId) {
        VCameraLog.logDebug("GuardManager", info + guardId);
    }

    /**
     * The operation finished: its guard ends.
     */
    public void record(String info, Object event) {
        appendGuardInfo(info, event);
        guarders.remove(event);
    }

    /**
     * The guarded operations end without running, for the reason given.
     */
    public void dismissGuard(String reason, Object... events) {
        VCameraLog.logDebug("GuardManager", "dismissGuard " + reason);
        for (Object event : events) {
            guarders.remove(event);
        }
    }

    /**
     * Ends the guard whose id is guardId, whatever its event.
     */
    public void guard(String info, Object guardId) {
        for (Object event : guarders.keySet()) {
            CameraCommonGuarder guarder = guarders.get(event);
            if (guarder != null && guarder.getGuardId().equals(guardId)) {
                record(info, event);
            }
        }
    }

    /**
     * Guard whose id is given when it is signed.
     */
    static final class EventGuarder extends CameraCommonGuarder {
        private final Object guardId;

        EventGuarder(Object guardId) {
            this.guardId = guardId;
        }

        @Override
        public Object getGuardId() {
            return guardId;
        }
    }
}
