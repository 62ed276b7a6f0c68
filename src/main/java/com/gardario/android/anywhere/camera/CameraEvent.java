/*
 * Lists camera events; each constant also holds one content string, empty until `setContent` is
 * called.
 */
package com.gardario.android.anywhere.camera;

/**
 * 相机事件
 */

public enum CameraEvent {
    /**
     * 打开Camera失败
     */
    OPEN_CAMERA_FAILED,
    /**
     * 准备相机失败
     */
    PREPARE_CAMERA_FAILED,
    /**
     * 分辨率发生变化
     */
    RESOLUTION_CHANGED,
    /**
     * sony相机可用
     */
    SONY_CAMERA_AVAILABLE;

    String content = "";

    public String getContent() {
        return content;
    }

    /**
     * Enum constants are single instances, so a value set here is seen by every user of that
     * constant.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
