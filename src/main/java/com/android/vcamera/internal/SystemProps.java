/*
 * Reads Android system properties by calling android.os.SystemProperties.get through reflection,
 * and keeps the looked-up Method in a static field for reuse. The boolean reader is built on the
 * string reader.
 */
package com.android.vcamera.internal;

import java.lang.reflect.Method;

public abstract class SystemProps {

    public static Method methodCache;

    /**
     * 获取系统属性值
     *
     * @param key          属性key
     * @param defaultValue key对应的默认值
     */

    public static String get(String key, String defaultValue) {
        try {
            // The lookup runs only while no Method is cached. Threads that race on the first call
            // each look up and store the same method.
            if (null == methodCache) {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                methodCache = systemPropertiesClass.getMethod("get", String.class, String.class);
            }
            return (String) methodCache.invoke(null, key, defaultValue);
        } catch (Exception e) {
            // Any reflection or invocation failure returns the default, so callers get no
            // exception from here.
            return defaultValue;
        }
    }


    /**
     * 获取系统属性true/false
     *
     * @param key          属性key
     * @param defaultValue key对应的默认值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // Example: a missing key with default true yields the text "true". Boolean.parseBoolean
        // returns true only for "true", ignoring case, so "1" or "yes" read as false.
        String value = get(key, Boolean.toString(defaultValue));
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }


}
