package com.android.vcamera.internal;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.gardario.android.engine.TVUEngine;

import java.nio.ByteBuffer;

/**
 * GLES 3 read-back: reads the rendered frame as RGBA through a pixel buffer object and hands it out
 * as NV21 bytes, like ReadPixelsFilter.
 */
public class GlPboReadPixelFilter extends GlFlipFilter {
    private static final String TAG = "GlPboReadPixelFilter";

    private final int[] pbo = new int[1];
    private byte[] pixels;

    public GlPboReadPixelFilter(Context context) {
        super(context,
                "attribute vec4 vPosition;                                      \nattribute vec4 inputTextureCoordinate;                         \nvarying vec2 textureCoordinate;                                \nvoid main() {                                                  \n    gl_Position = vPosition;                                   \n    textureCoordinate = inputTextureCoordinate.xy;             \n}                                                              \n",
                GlUtil.readAssetText(context.getResources(), GlUtil.rgbReadFragment));
    }

    @Override
    protected byte[] getBuffer() {
        if (pbo[0] == 0 || pixels == null) {
            return yuvBuffer;
        }
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbo[0]);
        GLES30.glReadPixels(0, 0, frameWidth2, frameHeight2, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 0);
        ByteBuffer mapped = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, pixels.length, GLES30.GL_MAP_READ_BIT);
        if (mapped != null) {
            mapped.get(pixels);
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            TVUEngine.getInstance().rgbToNV21(pixels, frameWidth2, frameHeight2, yuvBuffer);
        } else {
            Logger4.error(TAG, "glMapBufferRange failed");
        }
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        return yuvBuffer;
    }

    @Override
    protected void allocateBuffer(int width, int height) {
        int size = width * height;
        yuvBuffer = new byte[(size * 3) / 2];
        pixels = new byte[size * 4];
        if (pbo[0] != 0) {
            GLES30.glDeleteBuffers(1, pbo, 0);
        }
        GLES30.glGenBuffers(1, pbo, 0);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbo[0]);
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, pixels.length, null, GLES30.GL_STREAM_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
    }

    @Override
    public int onDrawFrame(int textureId, int width, int height) {
        // Buffers are reallocated only when the frame size changes.
        if (!(this.frameWidth2 == width && this.frameHeight2 == height)) {
            allocateBuffer(width, height);
        }
        this.frameWidth2 = width;
        this.frameHeight2 = height;
        return super.onDrawFrame(textureId, width, height);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (pbo[0] != 0) {
            GLES30.glDeleteBuffers(1, pbo, 0);
            pbo[0] = 0;
        }
    }
}
