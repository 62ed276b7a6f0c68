package com.android.vcamera.internal;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Draws one YUV frame, uploaded plane by plane into its own textures, onto the current surface.
 * Subclasses name the samplers of their fragment shader and upload each plane. All calls need
 * the GL thread.
 */
public abstract class TextureRenderer {
    private static final String TAG = "TextureRenderer";

    private final Resources resources;
    private final FloatBuffer vertexBuffer = GlUtil.toFloatBuffer(GlUtil.FULL_QUAD_VERTICES);
    private final FloatBuffer textureBuffer = GlUtil.toFloatBuffer(GlUtil.TEXTURE_COORDS);
    private final float[] mvpMatrix = new float[16];
    protected int program;
    protected int[] textureIds;
    protected ByteBuffer yData;
    protected ByteBuffer uvData;
    protected ByteBuffer uData;
    protected ByteBuffer vData;
    /**
     * The frame's camera id; 1, the front camera, is shown mirrored.
     */
    protected int rotation = -1;
    /**
     * The frame's type; only camera frames (1, or -1 when not set or composed) are mirrored.
     */
    protected int orientation = -1;

    public TextureRenderer(Resources resources) {
        this.resources = resources;
    }

    /**
     * Both arguments are asset names of shader sources, as in GlUtil.
     */
    public void initProgram(String vertexAsset, String fragmentAsset) {
        program = GlUtil.createProgram(GlUtil.readAssetText(resources, vertexAsset),
                GlUtil.readAssetText(resources, fragmentAsset));
        if (program == 0) {
            Logger4.error(TAG, "initProgram: failed for " + fragmentAsset);
        }
    }

    public void allocateTextures() {
        int count = getSamplerNames().length;
        textureIds = new int[count];
        for (int i = 0; i < count; i++) {
            textureIds[i] = GlUtil.createTexture(false);
        }
    }

    public void setYData(ByteBuffer data) {
        yData = data;
    }

    public void setUvData(ByteBuffer data) {
        uvData = data;
    }

    public void setUData(ByteBuffer data) {
        uData = data;
    }

    public void setVData(ByteBuffer data) {
        vData = data;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Uploads the planes of a videoWidth x videoHeight frame and draws it filling the surface,
     * cropped to keep its aspect ratio.
     */
    public void drawFrame(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight) {
        GLES20.glUseProgram(program);
        String[] samplers = getSamplerNames();
        for (int i = 0; i < samplers.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            uploadPlane(i, videoWidth, videoHeight);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
        }
        GlUtil.computeAspectFitMatrix(mvpMatrix, videoWidth, videoHeight, surfaceWidth, surfaceHeight);
        // Row 0 of the frame is its top, so the picture is flipped on y.
        boolean mirror = rotation == 1 && (orientation == 1 || orientation == -1);
        GlUtil.flipMatrix(mvpMatrix, mirror, true);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) textureBuffer).position(0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
    }

    /**
     * Uploads a plane of one byte per texel, or two for an interleaved chroma plane.
     */
    protected void uploadTexture(ByteBuffer data, int format, int width, int height) {
        ((Buffer) data).position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
                GLES20.GL_UNSIGNED_BYTE, data);
    }

    /**
     * Sampler uniform names in texture unit order.
     */
    protected abstract String[] getSamplerNames();

    protected abstract void uploadPlane(int index, int videoWidth, int videoHeight);
}
