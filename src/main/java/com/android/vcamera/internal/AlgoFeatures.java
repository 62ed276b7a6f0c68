package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;

/**
 * What the camera of a mode supports, read from the device's camera table: the vendor params its
 * request keys offer, and whether a mode or camera type exists on a side.
 */
public final class AlgoFeatures {
    public static final AlgoFeatures instance = new AlgoFeatures();

    private AlgoFeatures() {
    }

    /**
     * The VivoRequestKeys params whose name is one of the capture request keys that the camera of
     * this type and side offers. Empty when there is no such camera.
     */
    public static HashSet<PipPreviewConfig> getSupportedParams(String cameraType, String modeName, boolean isFront) {
        HashSet<PipPreviewConfig> params = new HashSet<>();
        String cameraId = AlgoServiceHolder.getCameraId(isFront ? 1 : 2, cameraType);
        CameraCharacteristicsInfo info = cameraId == null ? null : CameraRegistry.getInstance().characteristicsById.get(cameraId);
        if (info == null) {
            return params;
        }
        HashSet<String> keyNames = new HashSet<>();
        List<CaptureRequest.Key<?>> keys = info.characteristics.getAvailableCaptureRequestKeys();
        for (CaptureRequest.Key<?> key : keys) {
            keyNames.add(key.getName());
        }
        for (Field field : VivoRequestKeys.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == PipPreviewConfig.class) {
                try {
                    PipPreviewConfig param = (PipPreviewConfig) field.get(null);
                    if (param != null && keyNames.contains(param.name)) {
                        params.add(param);
                    }
                } catch (IllegalAccessException e) {
                    VCameraLog.logWarning("VModeCapability", "read " + field.getName() + " failed, " + e);
                }
            }
        }
        return params;
    }

    /**
     * True when the mode exists on that side.
     */
    public static boolean isFeatureEnabled(String modeName, boolean isFront) {
        return CameraRegistry.getInstance().getModeCharacteristics(isFront, modeName) != null;
    }

    /**
     * True when the side has a camera of that type.
     */
    public static boolean isAvailable(String cameraType, boolean isFront) {
        return AlgoServiceHolder.getCameraId(isFront ? 1 : 2, cameraType) != null;
    }
}
