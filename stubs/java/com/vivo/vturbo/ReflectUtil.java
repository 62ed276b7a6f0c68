package com.vivo.vturbo;

import java.lang.reflect.Method;

/**
 * Stand-in for the vivo VTurbo SDK reflection helper: calls the public no-argument method of the
 * named class on the target.
 */
public class ReflectUtil {
    public static Object invokeMethod(Object target, String className, String methodName) throws Exception {
        Method method = Class.forName(className).getMethod(methodName);
        return method.invoke(target);
    }
}
