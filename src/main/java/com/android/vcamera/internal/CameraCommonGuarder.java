/*
 * Abstract base that keeps a map of helper objects keyed by simple class name. Construction seeds
 * the map with one TextBuilderHolder. toString shows the subclass's guard id together with
 * signTime, which stays null until something assigns it.
 */
package com.android.vcamera.internal;

import java.util.HashMap;

public abstract class CameraCommonGuarder {

    public Object signTime;
    public final HashMap skills = new HashMap<>();

    public CameraCommonGuarder() {
        TextBuilderHolder builderSkill = new TextBuilderHolder();
        skills.put(TextBuilderHolder.class.getSimpleName(), builderSkill);
        VCameraLog.logDebug("CameraCommonGuarder",
                "addSkill guarderSkill:" + TextBuilderHolder.class.getSimpleName());
    }

    public abstract Object getGuardId();

    @Override
    public final String toString() {
        return "CameraCommonGuarder{" +
                "GuardId = " + getGuardId() +
                ", signTime = " + signTime +
                '}';
    }
}
