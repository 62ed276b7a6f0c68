/*
 * Looks up the runtime object once, when the class is first loaded, by reflectively calling the
 * static getRuntime method of dalvik.system.VMRuntime. If the class or method cannot be found or
 * called, the stack trace is printed and vmRuntime stays null, so readers must handle null.
 */
package com.android.vcamera.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class VmRuntimeHolder {
    public static Object vmRuntime = null;

    static {
        try {
            Class c = Class.forName("dalvik.system.VMRuntime");
            Method m1 = c.getMethod("getRuntime");
            vmRuntime = m1.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
