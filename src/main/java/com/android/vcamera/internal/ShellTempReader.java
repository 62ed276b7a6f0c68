/*
 * Reads a shell temperature by reflection on a static method of android.util.FtDeviceInfo. Any
 * exception, such as a missing class or method or a non-Integer result, returns 0, so 0 also means
 * failure.
 */
package com.android.vcamera.internal;

import java.lang.reflect.Method;

public abstract class ShellTempReader {
    public static int getShellTemperature() {
        try {
            Class<?> cls = Class.forName("android.util.FtDeviceInfo");
            Method deviceInfo = cls.getDeclaredMethod("getShellTempure");

            deviceInfo.setAccessible(true);

            Object res = deviceInfo.invoke(null);
            return (int) res;
        } catch (Exception ex) {
            return 0;
        }
    }
}
