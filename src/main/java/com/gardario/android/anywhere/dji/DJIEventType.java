package com.gardario.android.anywhere.dji;

/**
 * DJI事件类型
 */
public enum DJIEventType {
    /**
     * SDK与设备的连接状态变化
     */
    DJI_EVENT_CONNECTION,
    /**
     * 视频分辨率变化
     */
    DJI_EVENT_VIDEO_SIZE_CHANGED
}
