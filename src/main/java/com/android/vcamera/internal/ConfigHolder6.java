package com.android.vcamera.internal;

/**
 * One entry of AlgoServiceHolder.openModes: the mode object, the camera device it runs on and the
 * mode's VModeInfo. An entry is added with the VModeInfo alone before the camera opens; the
 * device and the mode are stored when it has opened.
 */
public final class ConfigHolder6 {
    public CameraDeviceHolder primaryConfig;
    public CameraSession2 secondaryConfig;
    public final VModeInfo baseConfig;

    public ConfigHolder6(VModeInfo baseConfig) {
        this.baseConfig = baseConfig;
    }

    public ConfigHolder6(CameraDeviceHolder primaryConfig, CameraSession2 secondaryConfig, VModeInfo baseConfig) {
        this.primaryConfig = primaryConfig;
        this.secondaryConfig = secondaryConfig;
        this.baseConfig = baseConfig;
    }
}
