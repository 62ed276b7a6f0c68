/*
 * Looks up a method declared on a framework camera manager class by reflection. It returns null
 * when the class or the method cannot be found.
 */
package com.android.vcamera.internal;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 通过反射查找 VivoCameraManager 中声明的方法。
 */
public abstract class ReflectUtils {
    public static final String TAG = new String("ReflectUtils");

    public static Method findVivoMethod(String methodName, Class<?>... parameterTypes) {
        Method method;
        // An empty name is rejected with IllegalArgumentException. A null name throws
        // NullPointerException from equals before any lookup.
        if (methodName.equals("")) {
            throw new IllegalArgumentException("methodName null");
        }
        try {
            Class<?> managerClass = Class.forName("android.hardware.vivocamera.VivoCameraManager");
            // getDeclaredMethod finds methods of any access declared on that class itself, not
            // inherited ones. setAccessible is not called here.
            method = managerClass.getDeclaredMethod(methodName, parameterTypes);
        } catch (Exception e) {
            // Any failure, such as a missing class or a missing method, is logged and turns into a
            // null result.
            Log.e(TAG, e.getMessage());
            method = null;
        }
        return method;
    }
}
