/*
 * Colour-grades a texture through a 3D lookup table. The float table lutData holds lutSize³ RGB
 * entries and is uploaded into an immutable GL_TEXTURE_3D on texture unit 1. The fragment shader
 * maps each source pixel's RGB into that cube and keeps the original alpha. setup makes the first
 * texture once lutData is set, and bindParams runs before drawing: it rebuilds the texture when
 * lutPendingUpload is true, then binds the table and sets both uniforms. setData stores the object
 * and posts a SetLutDataTask to the task handler.
 */
package com.android.vcamera.internal;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import java.nio.FloatBuffer;

public final class LutCubeNode extends GlProgram {
    private static final String VERTEX_SHADER = "" +
            "#version 300 es\n" +
            "in vec4 aPosition;\n" +
            "in vec4 aTextureCoord;\n" +
            "out highp vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * The lutPos formula moves each colour onto the centre of a texel. With lutSize 33, colour 0
     * maps to 0.5/33, about 0.015, and colour 1 maps to 32.5/33, about 0.985, so the ends hit the
     * first and last entries exactly instead of texel edges.
     */
    private static final String FRAGMENT_SHADER = "" +
            "#version 300 es\n" +
            "precision mediump float;\n" +
            "precision mediump sampler3D;\n" +
            "\n" +
            "in vec2 vTextureCoord;\n" +
            "out vec4 fragColor;\n" +
            "\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler3D lutTexture;\n" +
            "uniform float lutSize;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 originalColor = texture(sTexture, vTextureCoord);\n" +
            "    vec3 color = originalColor.rgb;\n" +
            "\n" +
            "    // Normalize color to LUT position\n" +
            "    vec3 lutPos = color * (lutSize - 1.0) / lutSize + 0.5 / lutSize;\n" +
            "\n" +
            "    vec3 mappedColor = texture(lutTexture, lutPos).rgb;\n" +
            "    fragColor = vec4(mappedColor, originalColor.a);\n" +
            "}\n";
    /**
     * This is the unit index the sampler uniform expects. It matches the GL_TEXTURE1 unit the
     * table is bound to; it is not a GL enum.
     */
    private static final int LUT_TEXTURE_TYPE = 1;
    public final String tag = "V_LutCubeNode";
    public int lutTextureId;
    /**
     * Holds lutSize³×3 floats in R,G,B order. For example, lutSize 33 needs 35937 texels, which is
     * 107811 floats.
     */
    public float[] lutData;
    public int lutSize;
    /**
     * Set after setup uploads a table; nothing in this class reads it.
     */
    public boolean lutReady = false;
    /**
     * When true, the next bindParams replaces the current table texture with a fresh upload and
     * then clears the flag.
     */
    public boolean lutPendingUpload = false;

    public LutCubeNode() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public final void setup() {
        // When no table is set, setup returns before super.setup(), so neither the program nor the
        // lut texture is created.
        if (lutData == null) return;

        super.setup();
        int newTextureId = createLutTexture();
        lutTextureId = newTextureId;
        Log.e(tag, "copyLutToTexture()");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GlUtil.checkGlError("copyLutToTexture glActiveTexture: GL_TEXTURE1  ");
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, newTextureId);
        GlUtil.checkGlError("glBindTexture: lutTexture  ");
        // FloatBuffer.wrap shares the array rather than copying it, and the upload reads lutSize³
        // RGB floats from it starting at index 0.
        FloatBuffer floatBuffer = FloatBuffer.wrap(lutData);
        GLES30.glTexSubImage3D(GLES30.GL_TEXTURE_3D, 0, 0, 0, 0, lutSize, lutSize, lutSize, GLES30.GL_RGB, GLES30.GL_FLOAT, floatBuffer);
        GlUtil.checkGlError("glTexSubImage3D: ");
        getUniformLocation("lutSize");
        lutReady = true;
        Log.d(tag, " setup lut " + this);
    }

    @Override
    public final void release() {
        Log.d(tag, " release " + lutTextureId + this);
        if (renderTarget != null) {
            Log.d(tag, " release  getTextureId " + renderTarget.getTextureId() + this);
        }
        // The base release runs first, then the render-target texture and the lut texture are
        // deleted if their ids are non-zero.
        super.release();
        if (renderTarget != null && renderTarget.getTextureId() != 0) {
            GlProgram.deleteTexture(renderTarget.getTextureId());
        }
        if (lutTextureId != 0) {
            GlProgram.deleteTexture(lutTextureId);
        }
        GlUtil.checkGlError(" release end ");
    }

    @Override
    public final void setData(Object data) {
        this.data = data;
        MainThreadPoster.getTaskHandler().post(new SetLutDataTask(this, data));
    }

    @Override
    public final void bindParams() {
        // The new texture is filled before the old id is deleted and replaced, so lutTextureId
        // always names a texture that holds a complete table.
        if (lutPendingUpload) {
            Log.d(tag, " checkResetParame lut ");
            int newTextureId = createLutTexture();
            Log.e(tag, "copyLutToTexture()");
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GlUtil.checkGlError("copyLutToTexture glActiveTexture: GL_TEXTURE1  ");
            GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, newTextureId);
            GlUtil.checkGlError("glBindTexture: lutTexture  ");
            FloatBuffer floatBuffer = FloatBuffer.wrap(lutData);
            GLES30.glTexSubImage3D(GLES30.GL_TEXTURE_3D, 0, 0, 0, 0, lutSize, lutSize, lutSize, GLES30.GL_RGB, GLES30.GL_FLOAT, floatBuffer);
            GlUtil.checkGlError("glTexSubImage3D: ");
            GLES20.glDeleteTextures(1, new int[]{lutTextureId}, 0);
            lutTextureId = newTextureId;
            lutPendingUpload = false;
        }

        // Unit 1 is bound again on every call so the sampler uniform finds the table even if other
        // code rebound that unit between draws.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GlUtil.checkGlError("glActiveTexture: GL_TEXTURE1  ");
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, lutTextureId);
        GlUtil.checkGlError("glBindTexture: lutTexture  ");
        int u3DLutSamplerLocation = getUniformLocation("lutTexture");
        GLES20.glUniform1i(u3DLutSamplerLocation, LUT_TEXTURE_TYPE);
        GlUtil.checkGlError("glUniform1i: u3DLutSamplerLocation: ");
        GLES20.glUniform1f(getUniformLocation("lutSize"), (float) lutSize);
    }

    /**
     * Makes an empty lutSize³ RGB32F texture with one mip level and leaves it bound on unit 1.
     * Because glTexStorage3D storage cannot be redefined, a new table or a new size needs a new
     * texture, which is why bindParams creates one instead of reusing the old id.
     */
    public final int createLutTexture() {
        int[] textureIds = new int[1];
        GLES30.glGenTextures(1, textureIds, 0);
        GlUtil.checkGlError("generate3DLutTextureID glGenTextures: ");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GlUtil.checkGlError("generate3DLutTextureID glActiveTexture: GL_TEXTURE1  ");
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, textureIds[0]);
        GlUtil.checkGlError("generate3DLutTextureID glBindTexture: GL_TEXTURE_3D");
        // Linear filtering on a 3D texture interpolates between neighbouring table entries in all
        // three axes. Float formats only allow it with OES_texture_float_linear; otherwise nearest
        // filtering is used.
        String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        // If no context is current, glGetString returns null and nearest filtering is used.
        int filter = extensions != null && extensions.contains("OES_texture_float_linear")
                ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_MIN_FILTER ");
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_MAG_FILTER ");
        // Clamping all three axes keeps lookups near 0 or 1 from wrapping to the opposite side of
        // the cube.
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_WRAP_S ");
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_WRAP_T ");
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_WRAP_R, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameteri: GL_TEXTURE_WRAP_R ");
        GLES30.glTexStorage3D(GLES30.GL_TEXTURE_3D, 1, GLES30.GL_RGB32F, lutSize, lutSize, lutSize);
        GlUtil.checkGlError("glTexStorage3D: ");
        Log.d(tag, "generate3DLutTextureID texture id:" + textureIds[0]);
        return textureIds[0];
    }
}
