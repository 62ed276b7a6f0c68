/*
 * Pairs a configuration name with a configuration set object that is created by reflection from a
 * platform class, with the name passed to its constructor.
 */
package com.android.vcamera.internal;

/**
 * 通过反射创建的重处理配置集合
 */
public final class ReprocessConfigurationHolder {
    public final String configurationName;
    public final Object configurationSet;

    public ReprocessConfigurationHolder(String name) {
        this.configurationName = name;
        // The class is named only as a string, so its type is known only at run time; the result
        // is logged for debugging.
        configurationSet = Reflect.createInstanceAuto("android.hardware.params.VivoReprocessConfigurationSet", name);
        VCameraLog.logDebug("Vcf_ReprocessConfigurationSet", "configurationSet " + configurationSet);
    }
}
