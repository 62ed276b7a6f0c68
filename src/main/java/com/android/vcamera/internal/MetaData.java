/*
 * Plain mutable holder for capture width, height, frame-rate range and a batch size, with toString
 * listing all five fields. DEFAULT_BATCH is a public, non-final static set to 4.
 */
package com.android.vcamera.internal;

/**
 * 图形采集参数,包括宽,高与FPS
 */
public final class MetaData {
    // 宽
    public int width;
    // 高
    public int height;
    // 最小的FPS
    public int fpsMin;
    // 最大的FPS
    public int fpsMax;
    // p2 批量处理的大小
    public int cusP2BatchSize;

    public static int DEFAULT_BATCH = 4;

    @Override
    public String toString() {
        return "MetaData{" +
                "width=" + width +
                ", height=" + height +
                ", fpsMin=" + fpsMin +
                ", fpsMax=" + fpsMax +
                ", cusP2BatchSize=" + cusP2BatchSize +
                '}';
    }
}
