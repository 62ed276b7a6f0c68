package com.android.vcamera.internal;

import android.app.ActivityManager;

import java.lang.reflect.Field;

/**
 * Reads the hidden fields of RunningAppProcessInfo (flags, processState, lastActivityTime) by
 * reflection. A field that cannot be read gives 0.
 */
public class ProcessInfoUtil {

    private static Object readField(ActivityManager.RunningAppProcessInfo info, String name) {
        try {
            Field field = ActivityManager.RunningAppProcessInfo.class.getField(name);
            return field.get(info);
        } catch (Exception e) {
            Logger2.error("read " + name + " failed", e);
            return null;
        }
    }

    public static int getFlags(ActivityManager.RunningAppProcessInfo info) {
        Object value = readField(info, "flags");
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static int getProcessState(ActivityManager.RunningAppProcessInfo info) {
        Object value = readField(info, "processState");
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static long getLastActivityTime(ActivityManager.RunningAppProcessInfo info) {
        Object value = readField(info, "lastActivityTime");
        return value instanceof Long ? (Long) value : 0L;
    }
}
