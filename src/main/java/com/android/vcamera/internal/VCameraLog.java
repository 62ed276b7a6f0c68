/*
 * Formats and writes log lines under the "VCameraSdk" tag, prefixing each message with a bracketed
 * category and the current thread name. Every method except logError, logWarning and throwRuntime
 * checks the static enabled flag first and returns silently when it is false. Most category
 * helpers build a category string and route through logInternal, which checks the flag again.
 * throwRuntime logs nothing and only throws.
 */
package com.android.vcamera.internal;

import android.util.Log;

public abstract class VCameraLog {
    /**
     * Read once at class initialization: logging is on only when the property value is exactly
     * "yes", which is also the default passed in. Being public and non-final, it can be changed at
     * runtime.
     */
    public static boolean enabled = SystemProps.get("persist.sys.log.ctrl", "yes").equals("yes");

    public static void logCapture(String message) {
        if (!enabled) {
            return;
        }
        logInternal("VCAMSDK_CAPTURE", message);
    }

    public static void logCaptureWithId(String tag, long captureId, String message) {
        if (!enabled) {
            return;
        }
        // Example: tag "save" and id 7 give the category "VCAMSDK_CAPTURE capture id: 7 save".
        logInternal("VCAMSDK_CAPTURE" + " capture id: " + captureId + " " + tag, message);
    }

    public static void logLifecycleMode(String state, String message) {
        if (!enabled) {
            return;
        }
        // The state follows the trailing space, so "preview" gives "VCAMSDK_LIFECYCLE_MODE
        // preview".
        logInternal("VCAMSDK_LIFECYCLE_MODE ".concat(state), message);
    }

    public static void logExceptionWithThread(String source, String message, Exception e) {
        if (!enabled) {
            return;
        }
        String threadName = Thread.currentThread().getName();
        String tag = LogBuilder.concat("[", source, "][Thread: ").append(threadName).append("] ").toString();
        // Passing the exception to Log.d includes its stack trace; the prefix lacks the
        // CAMAP_MAIN: marker that logInternal adds.
        Log.d("VCameraSdk", tag + message, e);
    }

    public static void logLifecycleCamera(String tag, String cameraId, String message) {
        if (!enabled) {
            return;
        }
        // The camera type is read from CameraRegistry's cameraTypes by camera id on each call.
        String logTag = "VCAMSDK_LIFECYCLE_CAMERA" + " camera id: " + cameraId + "  camera type: " + ((String) CameraRegistry.getInstance().cameraTypes.get(cameraId)) + " " + tag;
        logInternal(logTag, message);
    }

    public static void logCaptureMessage(String message) {
        if (!enabled) {
            return;
        }
        logInternal("VCAMSDK_CAPTURE", message);
    }

    public static final void logCaptureInteract(String tag, long captureId, String message) {
        if (!enabled) {
            return;
        }
        logInternal("VCAMSDK_CAPTURE_INTERACT" + " capture id: " + captureId + " " + tag, message);
    }

    public static void logLifecycleSession(String type, String message) {
        if (!enabled) {
            return;
        }
        logInternal("VCAMSDK_LIFECYCLE_SESSION ".concat(type), message);
    }

    public static void logDummyCamera(String tag, String cameraId, String message) {
        if (!enabled) {
            return;
        }
        // Routed through logDebug, so unlike the other lifecycle helpers it carries no CAMAP_MAIN:
        // marker.
        logDebug("VCAMSDK_LIFECYCLE_DUMMY_CAMERA" + " camera id: " + cameraId + " " + tag, message);
    }

    public static void logCameraError(String message) {
        if (!enabled) {
            return;
        }
        // Uses a fixed CameraController category at error level, yet still only when enabled.
        Log.e("VCameraSdk", "CAMAP_MAIN:[CameraController][Thread: " + Thread.currentThread().getName() + "] " + message);
    }

    public static final void logThumbnailCapture(String tag, long captureId, String message) {
        if (!enabled) {
            return;
        }
        logInternal("VCAMSDK_THUMBNAIL" + " capture id: " + captureId + " " + tag, message);
    }

    /**
     * Checks enabled itself as well, so a caller that skips its own check still respects the flag.
     */
    public static void logInternal(String category, String value) {
        if (!enabled) {
            return;
        }
        String threadName = Thread.currentThread().getName();
        String message = LogBuilder.concat("CAMAP_MAIN:[", category, "][Thread: ").append(threadName).append("] ").toString();
        Log.d("VCameraSdk", message + value);
    }

    public static void throwRuntime(String content) {
        // Throws whatever the enabled flag holds, with a fixed error marker ahead of content.
        throw new RuntimeException("CAMAP_ERROR:ACME_RUNTIME_EXCEPTION " + content);
    }

    public static void logDebug(String source, String message) {
        if (!enabled) {
            return;
        }
        String threadName = Thread.currentThread().getName();
        String prefix = LogBuilder.concat("[", source, "][Thread: ").append(threadName).append("] ").toString();
        Log.d("VCameraSdk", prefix + message);
    }

    /**
     * Logs even when enabled is false, at error level, with an extra error marker before the
     * message.
     */
    public static void logError(String source, String message) {
        String threadName = Thread.currentThread().getName();
        String fullMsgLog = LogBuilder.concat("CAMAP_ERROR:[", source, "][Thread: ").append(threadName).append("] ").toString();
        Log.e("VCameraSdk", (fullMsgLog + "ACME_ERROR: ") + message);
    }

    public static void logInfo(String source, String message) {
        if (!enabled) {
            return;
        }
        String threadName = Thread.currentThread().getName();
        String logMsg = LogBuilder.concat("[", source, "][Thread: ").append(threadName).append("] ").toString();
        Log.i("VCameraSdk", logMsg + message);
    }

    public static void logVerbose(String source, String message) {
        if (!enabled) {
            return;
        }
        String threadName = Thread.currentThread().getName();
        String log = LogBuilder.concat("[", source, "][Thread: ").append(threadName).append("] ").toString();
        Log.v("VCameraSdk", log + message);
    }

    /**
     * Like logError, ignores enabled and always writes, here at warning level with its own marker.
     */
    public static void logWarning(String source, String message) {
        String threadName = Thread.currentThread().getName();
        String warningMsg = LogBuilder.concat("[", source, "][Thread: ").append(threadName).append("] ").toString();
        Log.w("VCameraSdk", (warningMsg + "ACME_WARN: ") + message);
    }
}
