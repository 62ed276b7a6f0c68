/*
 * Lists the remote-control behaviors, and each constant carries a fixed string key that getValue
 * returns. A key can differ from its constant name: BEHAVIOR_TYPE_DISPLAY_VIEW maps to
 * "defaultView" and BEHAVIOR_TYPE_GIMBAL maps to "isSupportGimbal". Many settings come in groups,
 * such as a current value plus an Options or Range key, for example zoom with zoomRange.
 */
package com.gardario.android.anywhere.agora.remotecontrol;

public enum RemoteControlBehaviorType {
    /**
     * 分辨率
     */
    BEHAVIOR_TYPE_RESOLUTION("resolution"),
    /**
     * 获取分辨率设置项
     */
    BEHAVIOR_TYPE_RESOLUTION_OPTIONS("resolutionOptions"),
    /**
     * 帧率
     */
    BEHAVIOR_TYPE_FPS("fps"),
    /**
     * 获取帧率设置项
     */
    BEHAVIOR_TYPE_FPS_OPTIONS("fpsOptions"),
    /**
     * 解锁，上锁
     */
    BEHAVIOR_TYPE_LOCK("lock"),
    /**
     * 获取摄像头选择项
     */
    BEHAVIOR_TYPE_CAMERA_OPTIONS("cameraOptions"),
    /**
     * 摄像头位置
     */
    BEHAVIOR_TYPE_CAMERA_POSITION("cameraPosition"),
    /**
     * 白平衡当前值
     */
    BEHAVIOR_TYPE_WHITE_BALANCE("whiteBalance"),
    /**
     * 白平衡范围
     */
    BEHAVIOR_TYPE_WHITE_BALANCE_RANGE("whiteBalanceRange"),
    /**
     * 自动白平衡
     */
    BEHAVIOR_TYPE_WHITE_BALANCE_AUTO("whiteBalanceAuto"),
    /**
     * 预制白平衡
     */
    BEHAVIOR_TYPE_WHITE_BALANCE_PREDEFINED("whiteBalancePredefined"),
    /**
     * 显示view
     */
    BEHAVIOR_TYPE_DISPLAY_VIEW("defaultView"),
    /**
     * 自动对焦
     */
    BEHAVIOR_TYPE_AUTO_FOCUS("autoFocus"),
    /**
     * 对焦距离
     */
    BEHAVIOR_TYPE_FOCUS_DISTANCE("focusDistance"),
    /**
     * 对焦距离范围
     */
    BEHAVIOR_TYPE_FOCUS_DISTANCE_RANGE("focusDistanceRange"),
    /**
     * 自动曝光
     */
    BEHAVIOR_TYPE_AUTO_EXPOSURE("autoExposure"),
    /**
     * 曝光值
     */
    BEHAVIOR_TYPE_EXPOSURE("exposure"),
    /**
     * 曝光值范围
     */
    BEHAVIOR_TYPE_EXPOSURE_RANGE("exposureRange"),


    /**
     * zoom参数
     */
    BEHAVIOR_TYPE_ZOOM("zoom"),
    /**
     * This is the range key that goes with zoom, like the other *Range entries.
     */
    BEHAVIOR_TYPE_ZOOM_RANGE("zoomRange"),

    /**
     * The key "isSupportGimbal" does not follow the constant name, so callers should match on
     * getValue and not on name().
     */
    BEHAVIOR_TYPE_GIMBAL("isSupportGimbal"),

    BEHAVIOR_TYPE_GIMBAL_ANGLE_RANGE("gimbalAngleRange"),

    BEHAVIOR_TYPE_GIMBAL_ANGLE_VALUE("gimbalAngleValue"),

    BEHAVIOR_TYPE_SPEAKER_STATUS("speakerStatus"),

    BEHAVIOR_TYPE_SPEAKER_VOLUME("speakerVolume"),

    BEHAVIOR_TYPE_SPEAKER_VOLUME_RANGE("speakerVolumeRange"),

    /**
     * The device list and the selected device ID form a pair, like the other options-and-value
     * keys.
     */
    BEHAVIOR_TYPE_AUDIO_DEVICE_LIST("audioDeviceList"),

    BEHAVIOR_TYPE_AUDIO_DEVICE_ID("audioDeviceID"),

    BEHAVIOR_TYPE_RECORD_STATUS("recordStatus"),

    /**
     * "switchHEVC" keeps the capital letters of HEVC, and key matching is case-sensitive.
     */
    BEHAVIOR_TYPE_SWITCH_HEVC("switchHEVC");


    /**
     * This field holds the wire string for each constant; it is final and set once by the
     * constructor.
     */
    private final String value;

    RemoteControlBehaviorType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
