package com.gardario.android.anywhere.bottomPanel;

/**
 * BottomPanel消息
 */

public enum BottomPanelMsg {
    /**
     * 没有检测到dji设备
     */
    HIDE_TOP_DJI_INFO,
    /**
     * 检测到dji设备
     */
    SHOW_TOP_DJI_INFO
}
