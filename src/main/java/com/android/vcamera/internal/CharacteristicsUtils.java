package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;

import java.lang.reflect.Method;

public abstract class CharacteristicsUtils {
    /**
     * A CameraCharacteristics over its own copy of the native metadata, so setting values in it
     * leaves the original untouched. Null when the copy cannot be made.
     */
    public static CameraCharacteristics copy(CameraCharacteristics characteristics) {
        if (characteristics == null) {
            return null;
        }
        try {
            Method getNativeCopy = Reflect.getPublicMethod(CameraCharacteristics.class, "getNativeCopy");
            if (getNativeCopy == null) {
                return null;
            }
            Object nativeCopy = getNativeCopy.invoke(characteristics);
            Class[] paramTypes = new Class[]{Class.forName("android.hardware.camera2.impl.CameraMetadataNative")};
            return (CameraCharacteristics) Reflect.createInstance("android.hardware.camera2.CameraCharacteristics", paramTypes, new Object[]{nativeCopy});
        } catch (Exception e) {
            VCameraLog.logError("CharacteristicsUtils", "copy characteristics failed " + e);
            return null;
        }
    }
}
