package com.android.vcamera.internal;

import android.app.Application;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

/**
 * The name of this process and the application object of this process, taken from the hidden
 * android.app.ActivityThread by reflection.
 */
public class ProcessHelper {

    private static Object invokeActivityThread(String methodName) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getMethod(methodName);
            return method.invoke(null);
        } catch (Exception e) {
            Logger2.error(methodName + " failed", e);
            return null;
        }
    }

    /**
     * Null when the process name cannot be read.
     */
    public static String currentProcessName() {
        Object name = invokeActivityThread("currentProcessName");
        return name instanceof String ? (String) name : null;
    }

    /**
     * The application of this process, or null before it is created.
     */
    public static ContextWrapper getContextWrapper() {
        Object application = invokeActivityThread("currentApplication");
        return application instanceof Application ? (Application) application : null;
    }
}
