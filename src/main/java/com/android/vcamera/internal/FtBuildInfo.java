/*
 * Reads the OS name and version through reflection from the platform class android.os.FtBuild,
 * when that class exists. A lazily created singleton looks up the class and its two getters once;
 * any lookup that fails leaves the matching Method null, and the getters then return null instead
 * of throwing. isVersionAbove12 parses the version string as a float and compares it with 12.
 */
package com.android.vcamera.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * FtBuild工具类
 */
public class FtBuildInfo {
    private static final String TAG = "FtBuild";
    private static final String FtBuild_CLASS = "android.os.FtBuild";
    /**
     * Created on the first getInstance call, which is synchronized on the class.
     */
    private static FtBuildInfo instance;
    private Method osNameMethod = null;
    private Method osVersionMethod = null;
    private Class<?> ftBuildClass = null;

    private FtBuildInfo() {
        try {
            ftBuildClass = Class.forName(FtBuild_CLASS);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Class absent: both Method fields stay null, so both getters return null.
            return;
        }
        try {
            osNameMethod = ftBuildClass.getDeclaredMethod("getOsName");
            osNameMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            osNameMethod = null;
            // Without getOsName the version lookup is skipped as well.
            return;
        }
        try {
            osVersionMethod = ftBuildClass.getDeclaredMethod("getOsVersion");
            osVersionMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            osVersionMethod = null;
        }
    }

    public static synchronized FtBuildInfo getInstance() {
        if (instance == null) {
            instance = new FtBuildInfo();
        }
        return instance;
    }

    public String getOsName() {
        String osName = null;
        if (osNameMethod != null) {
            try {
                // A null receiver is passed, which treats getOsName as a static method.
                Object result = osNameMethod.invoke(null);
                // A null result leaves osName null, the same outcome as an unavailable method.
                if (result != null) {
                    osName = (String) result;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Invocation failures are logged and the method falls back to returning null.
                Logger2.error(TAG, "Invoke failed!", e);
            }
        }
        return osName;
    }

    public String getOsVersion() {
        String osVersion = null;
        if (osVersionMethod != null) {
            try {
                Object result = osVersionMethod.invoke(null);
                if (result != null) {
                    osVersion = (String) result;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger2.error(TAG, "Invoke failed!", e);
            }
        }
        return osVersion;
    }

    /**
     * 判断 OS 版本是否 > 12
     *
     * @return true:OS 版本>12 ；false：OS 版本 <=12
     */
    public boolean isVersionAbove12() {
        String version = getOsVersion();
        // Examples: "13.0" parses to 13 and gives true, "12" gives false, "12.1" counts as above
        // 12; a non-numeric string makes parseFloat throw NumberFormatException.
        return version != null && Float.parseFloat(version) > 12F;
    }


}
