/*
 * Reaches android.os.Trace through reflection once, in the static initializer, and keeps the
 * traceBegin and traceEnd methods it finds in static fields. Each failed lookup is logged and
 * leaves its field null. traceBegin then does nothing, so tracing degrades to a no-op instead of
 * throwing. traceBegin prefixes the section name with "VivoCamera " and can append memory
 * information.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class SystemTraceUtils {

    public static Method traceBeginMethod;
    public static Method traceEndMethod;

    static {
        Class clazz = null;
        try {
            clazz = Class.forName("android.os.Trace");
        } catch (ClassNotFoundException e) {
            VCameraLog.logError("SystemTraceUtils", "ClassNotFoundException: android.os.Trace");
        }
        if (clazz != null) {
            try {
                // getDeclaredMethod also finds non-public methods, so setAccessible is needed
                // before invoking; on failure the field stays null.
                traceBeginMethod = clazz.getDeclaredMethod("traceBegin", new Class[]{long.class, String.class});
                if (traceBeginMethod != null) {
                    traceBeginMethod.setAccessible(true);
                }
            } catch (NoSuchMethodException e2) {
                VCameraLog.logError("SystemTraceUtils", "NoSuchMethodException: traceBegin");
            }
            try {
                traceEndMethod = clazz.getDeclaredMethod("traceEnd", new Class[]{long.class});
                if (traceEndMethod != null) {
                    traceEndMethod.setAccessible(true);
                }
            } catch (NoSuchMethodException e3) {
                VCameraLog.logError("SystemTraceUtils", "NoSuchMethodException: traceEnd");
            }
            try {
                // The value read is discarded: this step only logs a missing, unreadable or
                // non-numeric field. Field.get ignores its argument for a static field.
                Field field = clazz.getDeclaredField("TRACE_TAG_CAMERA");
                field.setAccessible(true);
                // Only checks that the tag value parses as a long
                Long.valueOf(field.get(Long.TYPE).toString());
            } catch (NoSuchFieldException e4) {
                VCameraLog.logError("SystemTraceUtils", "NoSuchFieldException: TRACE_TAG_CAMERA");
            } catch (IllegalAccessException e5) {
                VCameraLog.logError("SystemTraceUtils", "IllegalAccessException: msg = " + e5.getMessage());
            } catch (NumberFormatException e6) {
                VCameraLog.logError("SystemTraceUtils", "NumberFormatException: msg = " + e6.getMessage());
            }
        }
    }

    public static void traceBegin(String traceName, boolean pick) {
        if (traceBeginMethod != null) {
            try {
                if (pick) {
                    // Method.invoke widens the int tag 1024 to the long parameter;
                    // traceBegin("open", false) begins a section named "VivoCamera open".
                    traceBeginMethod.invoke(null, 1024, "VivoCamera " + traceName + Utils.getMemoryInfo());
                } else {
                    traceBeginMethod.invoke(null, 1024, "VivoCamera " + traceName);
                }
            } catch (Exception e) {
                // Invocation failures are logged, never thrown to the caller.
                VCameraLog.logError("SystemTraceUtils", "traceBegin error msg = " + e.getMessage());
            }
        }
    }
}
