/*
 * Renders a texture through GlFlipFilter, using a pass-through vertex shader and a fragment shader
 * read from assets. It then reads the drawn RGBA pixels back and converts them to NV21 bytes.
 * onDrawFrame resizes both buffers whenever the frame size changes, before drawing. getBuffer
 * reads into those buffers at the stored size.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.opengl.GLES20;

import com.gardario.android.engine.TVUEngine;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReadPixelsFilter extends GlFlipFilter {

    private ByteBuffer pixelBuffer;

    private static final String TAG = "GLDirectReadPixelFilter";

    public ReadPixelsFilter(Context context) {
        super(context,
                "attribute vec4 vPosition;                                      \nattribute vec4 inputTextureCoordinate;                         \nvarying vec2 textureCoordinate;                                \nvoid main() {                                                  \n    gl_Position = vPosition;                                   \n    textureCoordinate = inputTextureCoordinate.xy;             \n}                                                              \n",
                GlUtil.readAssetText(context.getResources(), GlUtil.rgbReadFragment));
    }

    @Override
    protected byte[] getBuffer() {
        // Reads the whole frame at the stored width and height into pixelBuffer, four bytes per
        // pixel. The conversion then writes NV21 into yuvBuffer, and the buffer is cleared so the
        // next read starts at position zero.
        GLES20.glReadPixels(0, 0, frameWidth2, frameHeight2, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        if (pixelBuffer != null) {
            TVUEngine.getInstance().rgbToNV21(pixelBuffer.array(), frameWidth2, frameHeight2, yuvBuffer);
            ((Buffer) pixelBuffer).clear();
        }
        return yuvBuffer;
    }

    @Override
    protected void allocateBuffer(int width, int height) {
        int pixelCount = width * height;
        // NV21 holds a full-size luma plane plus half as many chroma bytes. For example, 640x480
        // is 307200 pixels, which gives a 460800-byte yuvBuffer and a 1228800-byte RGBA buffer.
        yuvBuffer = new byte[((pixelCount * 3) / 2)];
        this.pixelBuffer = ByteBuffer.allocate(pixelCount * 4);
    }

    @Override
    public void setCallback(ByteArrayCallback byteArrayCallback) {
        this.callback = byteArrayCallback;
    }

    @Override
    public int onDrawFrame(int textureId, int width, int height) {
        // Reallocates only when the size differs from the last frame, so frames of the same size
        // reuse both arrays.
        if (!(this.frameWidth2 == width && this.frameHeight2 == height)) {
            allocateBuffer(width, height);
        }
        this.frameWidth2 = width;
        this.frameHeight2 = height;
        return super.onDrawFrame(textureId, width, height);
    }
}
