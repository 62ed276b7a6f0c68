/*
 * Events that the recording service and its helper post on the event bus.
 */
package com.gardario.android.anywhere.screenRecord;

public enum ScreenRecordEvent {
    /**
     * 录屏服务启动
     */
    SCREEN_RECORD_START,
    /**
     * 录屏服务停止
     */
    SCREEN_RECORD_STOP,
    /**
     * 录屏服务启动失败
     */
    SCREEN_RECORD_PERMISSION_DENIED,
}
