/*
 * Writes enter, exit and crash records to the debug log. It also queues enter and exit events on
 * per-logger WorkItem entries kept by AutoLogWorker. Enter and exit recording runs only when
 * VCameraLog.enabled is set and Utils.isVCF2AndHigherVersion() is false. Each list append happens
 * while holding that entry's lock. reportCrash always logs. When fatal is true it ends by calling
 * VCameraLog.throwRuntime, so fatal reports do not return normally. Every message goes through
 * logMessage, which applies the level policy and splits long text into chunks.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

public abstract class AutoAnalyseLogger {

    public static void reportCrash(int type, String reason, CameraEvent2 condition, Object key, boolean fatal) {
        if (fatal) {
            if (condition != null) {
                String flowInfo = condition.name();
                // The guarder is looked up by key, which need not be the condition itself. When
                // none is found, flowInfo stays as the condition's name and signTime is null.
                CameraCommonGuarder logger = (CameraCommonGuarder) GuardManager.getInstance().guarders.get(key);
                Object signTime;
                if (logger != null) {
                    TextBuilderHolder entry = (TextBuilderHolder) logger.skills.get(TextBuilderHolder.class.getSimpleName());
                    // The flow text is read while holding the entry's monitor, so it stays
                    // consistent with any code that appends to the builder while locking the same
                    // object.
                    synchronized (entry) {
                        flowInfo = entry.builder.toString();
                    }
                    signTime = logger.signTime;
                } else {
                    signTime = null;
                }
                GuardManager guardManager = GuardManager.getInstance();
                if (VCameraLog.enabled) {
                    // When debug logging is enabled, every registered guarder is dropped before
                    // the report is logged and the exception is thrown.
                    guardManager.guarders.clear();
                }
                logMessage("AutoAnalyseCrash", " Type=" + CrashTypeNames.typeName(type) + "   reason:" + reason + "  signTime:" + signTime + "  flow info:" + flowInfo, true);
            } else {
                logMessage("AutoAnalyseCrash", " Type=" + CrashTypeNames.typeName(type) + "   reason:" + reason, true);
            }
            // does not return
            VCameraLog.throwRuntime(" Type=" + CrashTypeNames.typeName(type) + "   reason:" + reason);
        } else {
            logMessage("AutoAnalyseCrash", " Type=" + CrashTypeNames.typeName(type) + "   reason:" + reason, true);
        }
    }

    public static void reportCrashIfEnabled(int type, String reason, CameraEvent2 condition, boolean fatal) {
        if (VCameraLog.enabled) {
            // The condition is passed both as the event and as the guarder lookup key.
            reportCrash(type, reason, condition, condition, fatal);
        }
    }

    public static void logEnter(long loggerId, long eventId, String eventMessage) {
        // A plain enter expects exactly one matching exit, using the ONE_TO_ONE pairing.
        logEnterWithExitCount(loggerId, eventId, eventMessage, 1, EventExitType.ONE_TO_ONE);
    }

    public static void logEnterWithExitCount(long loggerId, long eventId, String eventMessage, int needExitCount, EventExitType eventType) {
        if (!VCameraLog.enabled || Utils.isVCF2AndHigherVersion()) {
            return;
        }

        logMessage("AutoAnalyse", "Enter loggerId:" + loggerId + "   eventId:" + eventId + "   eventMessage:" + eventMessage + "   needExitCount:" + needExitCount + "   eventType:" + eventType, false);

        // findOrCreateEntry means enter and exit for the same loggerId land on one shared entry,
        // whichever comes first.
        WorkItem entry = AutoLogWorker.getInstance().findOrCreateEntry(loggerId);
        synchronized (entry.lock) {
            entry.enterEvents.add(new EnterEvent(eventId, eventMessage, needExitCount, eventType));
        }
    }

    public static void logMessage(String tag, String message, boolean ignorePolicy) {
        // Level 1 suppresses routine messages. Crash reports pass ignorePolicy true, so they are
        // always written.
        if (LogSettings.level == 1 && !ignorePolicy) {
            return;
        }

        // Long text is split into 2001-character pieces. For example, a 4500-character message is
        // logged as 2001, then 2001, then the final 498 characters. A message of exactly 2001
        // characters is logged once.
        while (message.length() > 2001) {
            VCameraLog.logDebug(tag, message.substring(0, 2001));
            message = message.substring(2001);
        }
        VCameraLog.logDebug(tag, message);
    }

    public static void logExit(long tag, long eventId, String eventMessage) {
        if (!VCameraLog.enabled || Utils.isVCF2AndHigherVersion()) {
            return;
        }
        logMessage("AutoAnalyse", "Exit loggerId:" + tag + "   eventId:" + eventId + "   eventMessage:" + eventMessage, false);
        WorkItem entry = AutoLogWorker.getInstance().findOrCreateEntry(tag);
        synchronized (entry.lock) {
            entry.exitEvents.add(new ExitEvent(eventId, eventMessage));
        }
    }
}
