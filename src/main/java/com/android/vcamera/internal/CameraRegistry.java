package com.android.vcamera.internal;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Camera table of the device: the characteristics and camera type of each camera id, the id of
 * each camera type per side, and the camera types the modes support per side. init fills it from
 * the CameraManager.
 */
public final class CameraRegistry {
    /**
     * Modes of the SDK; each supports every camera type of its side.
     */
    private static final String[] MODE_NAMES = {"Video", "StageVideo"};

    private static volatile CameraRegistry instance;

    public final HashMap<String, CameraCharacteristicsInfo> characteristicsById = new HashMap<>();
    public final HashMap<String, String> cameraTypes = new HashMap<>();
    /**
     * Camera type of every camera id that has one, dummy cameras included.
     */
    public final HashMap<String, String> physicalTypes = new HashMap<>();
    /**
     * Ids of the dummy cameras (vendor type ending in "_Dummy") per dummy type, per side.
     */
    public final HashMap<String, List<String>> dummyIdsFront = new HashMap<>();
    public final HashMap<String, List<String>> dummyIdsBack = new HashMap<>();
    public final HashMap<String, String> frontCameraIds = new HashMap<>();
    public final HashMap<String, String> backCameraIds = new HashMap<>();
    public final HashMap<String, String> modeAliases = new HashMap<>();
    /**
     * Alias of each camera type; every type read from the cameras is its own alias.
     */
    public final HashMap<String, String> typeAliases = new HashMap<>();
    /**
     * Camera framework features of the device, one bit each (0x2 app YUV VIF, 0x4 app raw VIF, 0x8
     * VCF, 0x10 VCF2, 0x20 BG service, 0x40 VCF3, 0x80 VCF3.5); none is set unless one is given.
     */
    public long featureFlags;
    private final HashMap<String, ModeCharacteristics> frontModes = new HashMap<>();
    private final HashMap<String, ModeCharacteristics> backModes = new HashMap<>();

    public static CameraRegistry getInstance() {
        if (instance == null) {
            synchronized (CameraRegistry.class) {
                if (instance == null) {
                    instance = new CameraRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when no camera could be read. A camera without a vendor camera type counts as
     * "Master" when it is the first of its side.
     */
    public synchronized boolean init(Context context) {
        CameraManager manager = context.getSystemService(CameraManager.class);
        if (manager == null) {
            return false;
        }
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristicsInfo info = new CameraCharacteristicsInfo(cameraId, manager.getCameraCharacteristics(cameraId));
                characteristicsById.put(cameraId, info);
                HashMap<String, String> sideIds = info.isFrontFacing() ? frontCameraIds : backCameraIds;
                String type = info.cameraType;
                if (type == null && sideIds.isEmpty()) {
                    type = "Master";
                }
                if (type != null) {
                    physicalTypes.put(cameraId, type);
                }
                if (type != null && type.endsWith("_Dummy")) {
                    (info.isFrontFacing() ? dummyIdsFront : dummyIdsBack).computeIfAbsent(type, k -> new ArrayList<>()).add(cameraId);
                    continue;
                }
                if (type == null || sideIds.containsKey(type)) {
                    continue;
                }
                cameraTypes.put(cameraId, type);
                sideIds.put(type, cameraId);
                typeAliases.put(type, type);
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            VCameraLog.logError("VModeCharacteristicsTable", "read cameras failed: " + e);
            return false;
        }
        for (String modeName : MODE_NAMES) {
            modeAliases.put(modeName, modeName);
            frontModes.put(modeName, buildModeCharacteristics(modeName, frontCameraIds));
            backModes.put(modeName, buildModeCharacteristics(modeName, backCameraIds));
        }
        return !characteristicsById.isEmpty();
    }

    private static ModeCharacteristics buildModeCharacteristics(String modeName, HashMap<String, String> sideIds) {
        ModeCharacteristics characteristics = new ModeCharacteristics(modeName);
        characteristics.supportedCameraTypes.addAll(sideIds.keySet());
        return characteristics;
    }

    /**
     * Null when the mode is unknown on that side.
     */
    public synchronized ModeCharacteristics getModeCharacteristics(boolean isFacingFront, String modeName) {
        return (isFacingFront ? frontModes : backModes).get(modeName);
    }
}
