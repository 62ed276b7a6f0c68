/*
 * Draws a camera YUV external texture through a GLES 3 shader that converts it to RGB and, when
 * enabled, multiplies it by a 3x3 color matrix, writing into renderTarget. setup must run first on
 * a GL thread: it compiles and links the shaders, fills the vertex and texture-coordinate buffers,
 * and reads the uniform locations that draw uses. process draws with an identity MVP matrix. draw
 * binds the input texture, uploads the uniforms, renders a four-vertex strip and returns the
 * target's texture id. setColorSpace and setBt2020ToP3Data change the state that the next draw
 * uploads.
 */
package com.android.vcamera.internal;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class Bt2020ToP3Filter extends GlProgram {
    public int camTransformHandle;
    public int colorSpace;
    public final boolean enableP3;
    public int enableP3Handle;
    public int texSamplerHandle;
    /**
     * Column-major 3x3 matrix uploaded to the bt2020ToP3 uniform on each draw; the shader applies
     * it only when ENABLE_P3 is 1. setBt2020ToP3Data overwrites its values in place, so the array
     * object itself never changes.
     */
    public final float[] bt2020ToP3Matrix = new float[]{1.1198273f, -0.04034184f, -0.0186765f, -0.14105944f, 1.0335107f, -0.08193364f, 0.0213774f, 0.00691316f, 1.1006366f};
    public FloatBuffer textureCoordBuffer;
    /**
     * Three floats per vertex for four vertices, (0,1), (1,1), (0,0) and (1,0), each with z 0, in
     * the same order as QUAD_VERTICES.
     */
    public final float[] textureCoordData = {0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};
    /**
     * Column-major 4x4 matrix that maps (s,t) to (1-t, 1-s), because the attribute's missing w
     * defaults to 1. The top-right vertex's (1,1) therefore samples at (0,0), and the top-left's
     * (0,1) samples at (0,1).
     */
    public final float[] texTransformMatrix = {0.0f, -1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    public int vertexShaderId;
    public int fragmentShaderId;
    public FloatBuffer vertexBuffer;
    /**
     * Full-screen quad in triangle-strip order: top-left, top-right, bottom-left, bottom-right.
     */
    public static final float[] QUAD_VERTICES = {-1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f};
    public int colorSpaceHandle;
    public int bt2020ToP3Handle;
    /**
     * Scratch matrix that every process call resets to identity.
     */
    public final float[] identityMatrix = new float[16];

    /**
     * These start at -1 so the first draw always logs the target size; later draws log only when
     * the size changes.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    /**
     * Holds the last texture passed to draw, which release deletes.
     */
    public int texName = 0;

    /**
     * Reads one pending GL error and throws a RuntimeException carrying its hex code, so setup or
     * draw stops at the failing GL step.
     */
    public static void checkGlError(String op) {

        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e("CCM3x3Filter", msg);
            throw new RuntimeException(msg);
        }
    }

    @Override // com.android.vcamera.internal.GlProgram
    public void setColorSpace(int colorSpace) {
        Log.d("CCM3x3Filter", "set colorSpace " + colorSpace);
        this.colorSpace = colorSpace;
    }

    @Override // com.android.vcamera.internal.GlProgram
    public int process(int texName) {
        // Resetting on each call keeps the MVP at identity, so the quad fills the viewport
        // unscaled.
        Matrix.setIdentityM(identityMatrix, 0);
        return draw(texName, identityMatrix);
    }

    @Override // com.android.vcamera.internal.GlProgram
    public int draw(int texName, float[] mvpMatrix) {
        if (lastWidth != renderTarget.getWidth() || lastHeight != renderTarget.getHeight()) {
            lastWidth = renderTarget.getWidth();
            lastHeight = renderTarget.getHeight();
            Log.d("CCM3x3Filter", "texName " + texName + " getWidth " + renderTarget.getWidth() + " getHeight " + renderTarget.getHeight() + " hashCode " + hashCode());
        }

        // The flag is read once so that endSection runs only when beginSection ran, even if
        // tracing changes during the draw.
        boolean tracing = CaptureTrace.enabled;
        if (tracing) {
            CaptureTrace.beginSection("acquireBuf xxxcost videoSurface 3x3ccmNode");
        }

        this.texName = texName;

        // The viewport matches the target size, so the quad covers the whole output.
        GLES20.glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
        GLES20.glUseProgram(programId);
        GLES20.glEnableVertexAttribArray(getHandle("aPosition"));
        // Three floats per vertex give the 12-byte stride.
        GLES20.glVertexAttribPointer(getHandle("aPosition"), 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glEnableVertexAttribArray(getHandle("aTextureCoord"));
        GLES20.glVertexAttribPointer(getHandle("aTextureCoord"), 3, GLES20.GL_FLOAT, false, 12, textureCoordBuffer);
        GLES20.glUniformMatrix4fv(getHandle("uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(this.enableP3Handle, this.enableP3 ? 1 : 0);
        GLES20.glUniform1i(this.colorSpaceHandle, this.colorSpace);
        // Texture unit 0 holds the input, and the sampler uniform is set to 0 below so it reads
        // from that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        checkGlError("glActiveTexture: GL_TEXTURE0: ");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texName);
        checkGlError("glBindTexture: GL_TEXTURE_EXTERNAL_OES: " + texName);
        GLES20.glUniform1i(this.texSamplerHandle, 0);
        checkGlError("glGetUniformLocation: texTransformHandle: ");
        GLES20.glUniformMatrix4fv(this.camTransformHandle, 1, false, texTransformMatrix, 0);
        // Because transpose is false, the nine floats are read as three columns.
        GLES20.glUniformMatrix3fv(bt2020ToP3Handle, 1, false, bt2020ToP3Matrix, 0);
        checkGlError("glUniform1i: texTransformHandle: ");
        // The four strip vertices form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(getHandle("aPosition"));
        GLES20.glDisableVertexAttribArray(getHandle("aTextureCoord"));
        // Leaves neither the external texture nor the program bound once the draw is done.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);

        if (tracing) {
            CaptureTrace.endSection("acquireBuf xxxcost videoSurface 3x3ccmNode");
        }
        return renderTarget.getTextureId();
    }

    @Override // com.android.vcamera.internal.GlProgram
    public Object getBt2020ToP3Data() {
        // Returns the live matrix array, not a copy, so writes through it change what the next
        // draw uploads.
        return bt2020ToP3Matrix;
    }

    @Override // com.android.vcamera.internal.GlProgram
    public void setBt2020ToP3Data(Object object) {
        // Any object is stored in data, but only a float[] updates the matrix. It must hold at
        // least nine values or arraycopy throws ArrayIndexOutOfBoundsException, and values past
        // the ninth are ignored.
        data = object;
        if (object instanceof float[]) {
            synchronized (this) {
                System.arraycopy(object, 0, bt2020ToP3Matrix, 0, bt2020ToP3Matrix.length);
                Log.d("CCM3x3Filter", hashCode() + " updateBt2020ToP3Data " + Arrays.toString(bt2020ToP3Matrix));
            }
        }
    }

    public Bt2020ToP3Filter() {
        // The fragment shader reads raw YUV through the Y2Y sampler and subtracts a luma offset
        // (0.0 when COLOR_SPACE is 0, 0.0625 otherwise) and 0.5 from both chroma channels. It then
        // multiplies by the BT709 matrix when COLOR_SPACE is 0, or by the BT2020 matrix for any
        // other value.
        super("#version 300 es\nin vec4 aPosition;\nin vec4 aTextureCoord;\nuniform mat4 uMVPMatrix;\nout vec2 texCoords;\nuniform mat4 camTextureTransform;\nvoid main() {\n   texCoords = (camTextureTransform * aTextureCoord).xy;\n   gl_Position = uMVPMatrix * aPosition;\n}\n", "#version 300 es\n#extension GL_OES_EGL_image_external_essl3 : enable\n#extension GL_EXT_YUV_target : require\nprecision mediump float;\nout vec4 fragColor;\nin vec2 texCoords;\nuniform __samplerExternal2DY2YEXT u_Texture;\nuniform int ENABLE_P3;\nuniform int COLOR_SPACE;\nmat3 limitedYuv2FullRgb10bit_BT709 = mat3(\n1.0, 1.0,1.0,\n0.0, -0.187324272, 1.855600,\n1.5748000, -0.468124272, 0.0);\nmat3 limitedYuv2FullRgb10bit_BT2020 = mat3(\n    1.167808219, 1.167808219, 1.167808219,\n    0.0, -0.187877063, 2.148071652,\n    1.683611384, -0.652337331,  0.0);\nuniform mat3 bt2020ToP3;\nvoid main() {\n   vec3 originalPixel = texture(u_Texture, texCoords).xyz;\n   mat3 limitedYuv2FullRgb10bit = COLOR_SPACE == 0 ? limitedYuv2FullRgb10bit_BT709 : limitedYuv2FullRgb10bit_BT2020;   originalPixel = limitedYuv2FullRgb10bit * (originalPixel - vec3(COLOR_SPACE == 0 ?0.0f : 0.0625f, 0.5f, 0.5f));\n   fragColor = vec4(originalPixel, 1.0f);\n   if(ENABLE_P3 == 1) {\n       fragColor.rgb = bt2020ToP3 * fragColor.rgb;   }\n}\n");
        // P3 conversion starts on and stays on because the flag is final; the color space starts
        // at 0.
        this.enableP3 = true;
        this.colorSpace = 0;
    }

    @Override // com.android.vcamera.internal.GlProgram
    public void setup() {
        Log.d("CCM3x3Filter", hashCode() + " setup ");
        // A compile result of 0 means failure, and setup returns before creating a program. A
        // fragment failure also deletes the vertex shader.
        this.vertexShaderId = GlUtil.compileShader(GLES20.GL_VERTEX_SHADER, this.vertexSource);
        int vertexShader = this.vertexShaderId;
        if (vertexShader == 0) {
            return;
        }
        this.fragmentShaderId = GlUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, this.fragmentSource);
        int fragmentShader = this.fragmentShaderId;
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return;
        }
        this.programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.programId, vertexShader);
        checkGlError("glAttachVertexShader: ");
        GLES20.glAttachShader(this.programId, fragmentShader);
        checkGlError("glAttachFragmentShader: ");
        GLES20.glLinkProgram(this.programId);
        checkGlError("glLinkProgram: ");
        // Deleting after linking only flags the shaders; GL frees them when the program is
        // deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        float[] tmp = QUAD_VERTICES;
        // Client-side vertex arrays need direct buffers in native byte order. At four bytes per
        // float, the 12 floats take 48 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(tmp.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(tmp);
        // The position is reset to 0 so that GL reads from the first vertex.
        vertexBuffer.position(0);

        ByteBuffer tmps = ByteBuffer.allocateDirect(textureCoordData.length * 4);
        tmps.order(ByteOrder.nativeOrder());
        textureCoordBuffer = tmps.asFloatBuffer();
        textureCoordBuffer.put(textureCoordData);
        textureCoordBuffer.position(0);

        // These locations are cached here and read by draw. A uniform missing from the linked
        // program yields -1, which glUniform calls ignore.
        texSamplerHandle = GLES20.glGetUniformLocation(this.programId, "u_Texture");
        camTransformHandle = GLES20.glGetUniformLocation(this.programId, "camTextureTransform");
        enableP3Handle = GLES20.glGetUniformLocation(this.programId, "ENABLE_P3");
        colorSpaceHandle = GLES20.glGetUniformLocation(this.programId, "COLOR_SPACE");
        bt2020ToP3Handle = GLES20.glGetUniformLocation(this.programId, "bt2020ToP3");
        Log.d("CCM3x3Filter", hashCode() + " updateBt2020ToP3Data init " + Arrays.toString(bt2020ToP3Matrix));
        // Resolves, through getHandle, the three names that draw looks up.
        getHandle("uMVPMatrix");
        getHandle("aPosition");
        getHandle("aTextureCoord");
    }

    @Override
    public void release() {
        // Releases the parent's resources, then deletes the last input texture that draw received.
        super.release();
        deleteTexture(texName);
    }
}
