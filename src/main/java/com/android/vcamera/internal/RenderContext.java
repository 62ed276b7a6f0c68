/*
 * Holds what a renderer needs: the Android context, an id, the GL surface view and the render
 * type, all fixed, plus a view size, encode size, encoder type and rotation that can change after
 * construction.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Size;

import java.util.Arrays;

public final class RenderContext {

    public final Context context;

    public final int contextId;

    /**
     * 窗口尺寸
     */
    public Size viewSize;

    /**
     * 编码尺寸
     */
    public Size encodeSize;

    public final GLSurfaceView glSurfaceView;

    public final int renderType;

    public int encoderType;

    /**
     * 渲染绘制旋转角度
     */
    public int rotation;

    public RenderContext(int contextId, Context context, Size viewSize, Size encodeSize, GLSurfaceView glSurfaceView, int renderType, int encoderType, int rotation) {
        this.contextId = contextId;
        this.viewSize = viewSize;
        this.context = context;
        this.encodeSize = encodeSize;
        this.glSurfaceView = glSurfaceView;
        this.renderType = renderType;
        this.encoderType = encoderType;
        this.rotation = rotation;
    }

    @Override
    public final String toString() {
        // The string leaves out contextId.
        return "RenderContext{" +
                "mContext=" + context +
                ", mViewSize=" + viewSize +
                ", mEncodeSize=" + encodeSize +
                ", mGLSurfaceView=" + glSurfaceView +
                ", mRenderType=" + renderType +
                ", mEncoderType=" + encoderType +
                ", mRotation=" + rotation +
                ", ccmData=" + Arrays.toString((float[]) null) +
                '}';
    }
}
