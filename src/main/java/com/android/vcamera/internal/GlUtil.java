/*
 * Static OpenGL ES 2.0 helpers for the rendering code. They hold shader asset paths and shared
 * matrix and quad constants, create textures and programs, and build view matrices. The texture
 * and program calls must run on a thread with a current GL context. Shader sources are read with
 * readAssetText and passed to createProgram, which returns 0 on any failure.
 */
package com.android.vcamera.internal;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
    private static final String TAG = "GLUtil";
    /**
     * Asset paths relative to the assets root, meant for readAssetText. Only beautyFragment and
     * beautyVertex are final; the rest can be reassigned at run time.
     */
    public static String i420ToRgbFragment = "shader/Fragment/I420ToRGB.frag";
    public static String nv12ToRgbFragment = "shader/Fragment/NV12ToRGB.frag";
    public static String nv21ToRgbFragment = "shader/Fragment/NV21ToRGB.frag";
    public static String oesFragment = "shader/Fragment/oes.frag";
    public static String yuv420spVertex = "shader/Vertex/YUV420sp.vert";
    public static String oesVertex = "shader/Vertex/oes.vert";
    public static String overlayFragment = "shader/Fragment/overlay.frag";
    public static String overlaySurfaceFragment = "shader/Fragment/overlaySurface.frag";
    public static String rgbToNv21Fragment = "shader/Fragment/RGBToNV21.frag";
    public static String rgbReadFragment = "shader/Fragment/RGBRead.frag";
    public static String lazyVertex = "shader/Vertex/lazy.vert";
    public static String lazyFragment = "shader/Fragment/lazy.frag";
    public final static String beautyFragment = "shader/Fragment/beauty.frag";
    public final static String beautyVertex = "shader/Vertex/beauty.vert";
    /**
     * Size of one float in bytes, used to size direct buffers.
     */
    private static final int FLOAT_BYTES = 4;
    /**
     * A 4x4 identity matrix in the column-major layout of android.opengl.Matrix. The array is
     * shared and mutable, so passing it to the in-place helpers here changes it for every user.
     */
    public static final float[] IDENTITY_MATRIX = new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };
    /**
     * Four x,y clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    public static final float[] FULL_QUAD_VERTICES = new float[] { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };
    /**
     * Texture s,t for the four FULL_QUAD_VERTICES corners in the same order, mapping the whole
     * texture unchanged.
     */
    public static final float[] TEXTURE_COORDS = new float[] { 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F };
    /**
     * TEXTURE_COORDS with s replaced by 1 − s, a mirror along the horizontal axis. For example,
     * bottom-left samples (1,0).
     */
    public static final float[] TEXTURE_COORDS_ROT_1 = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    /**
     * Swaps axes relative to TEXTURE_COORDS: s follows 1 − y and t follows x. Bottom-left samples
     * (1,0) and bottom-right samples (1,1).
     */
    public static final float[] TEXTURE_COORDS_ROT_2 = {
            1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f
    };
    /**
     * Both s and t are replaced by 1 − value, which gives a half-turn. Bottom-left samples (1,1)
     * and top-right samples (0,0).
     */
    public static final float[] TEXTURE_COORDS_ROT_3 = {
            1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f
    };
    /**
     * Swaps axes the other way: s follows y and t follows 1 − x. Bottom-left samples (0,1) and
     * top-left samples (1,1).
     */
    public static final float[] TEXTURE_COORDS_ROT_4 = {
            0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f
    };
    /**
     * TEXTURE_COORDS with t replaced by 1 − t, a mirror along the vertical axis.
     */
    public static final float[] TEXTURE_COORDS_ROT_5 = {
            0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f
    };
    /**
     * -1 sentinels; GLES20 attribute and uniform location queries return -1 for a name they cannot
     * find.
     */
    public static final int INVALID_HANDLE = -1;
    public static final int INVALID_INDEX = -1;

    private GlUtil() {
    }

    /**
     * Writes projection × lookAt into matrix. If any size is zero or negative, matrix is left
     * untouched. The orthographic bounds shrink along the texture's longer side, so the quad is
     * enlarged on that axis by the ratio of the two aspects, keeping the texture's shape while
     * filling the target. For example, a 1920x1080 texture (1.778) on a 1080x1920 target (0.5625)
     * gets x bounds ±0.316, which stretches x by about 3.16. The eye sits at z=1 looking at the
     * origin, so the z=0 quad lies inside the near 1 / far 3 range.
     */
    public static void computeAspectFitMatrix(float[] matrix, int textureWidth, int textureHeight, int targetWidth, int targetHeight) {
        if (textureHeight > 0 && textureWidth > 0 && targetWidth > 0 && targetHeight > 0) {
            float targetAspect = (float)targetWidth / (float)targetHeight;
            float now = (float)textureWidth / (float)textureHeight;
            float[] mat = new float[16];
            float[] lookat = new float[16];
            if (now > targetAspect) {
                Matrix.orthoM(mat, 0, -targetAspect / now, targetAspect / now, -1.0F, 1.0F, 1.0F, 3.0F);
            } else {
                Matrix.orthoM(mat, 0, -1.0F, 1.0F, -now / targetAspect, now / targetAspect, 1.0F, 3.0F);
            }

            Matrix.setLookAtM(lookat, 0, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
            Matrix.multiplyMM(matrix, 0, mat, 0, lookat, 0);
        }
    }

    /**
     * Scales matrix in place by -1 on each chosen axis and returns the same array. With neither
     * flag set it is returned unchanged.
     */
    public static float[] flipMatrix(float[] matrix, boolean flipX, boolean flipY) {
        if (flipX || flipY) {
            float ratioX = flipX ? -1.0F : 1.0F;
            float ratioY = flipY ? -1.0F : 1.0F;
            Matrix.scaleM(matrix, 0, ratioX, ratioY, 1.0F);
        }

        return matrix;
    }

    /**
     * The OES target is the one external images, such as SurfaceTexture frames, are sampled
     * through. The new texture stays bound on the active unit when this returns. Linear filtering
     * with clamp-to-edge needs no mipmaps.
     */
    public static int createTexture(boolean isOES) {
        int target = GLES20.GL_TEXTURE_2D;
        if (isOES) {
            target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Logs and clears the pending GL error, if any; op names the call just made.
     */
    public static void checkGlError(String op) {
        // glGetError returns and clears one error flag per call, so other pending errors can
        // remain after this.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Logger4.error(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Deletes a single texture name; GL silently ignores 0 and names that do not exist.
     */
    public static void deleteTexture(int tex) {
        int[] handleArray = new int[]{tex};
        GLES20.glDeleteTextures(1, handleArray, 0);
    }

    /**
     * Vertex data passed to GL from Java must live in a direct buffer in native byte order. For
     * example, 8 floats take 32 bytes. The position is reset to 0 so GL reads from the first
     * element.
     */
    public static FloatBuffer toFloatBuffer(float[] data) {
        ByteBuffer bb = ByteBuffer.allocateDirect(data.length * FLOAT_BYTES);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(data);
        ((Buffer) fb).position(0);
        return fb;
    }

    /**
     * centerX, centerY and centerZ form the rotation axis (0,0,1), not a centre point. The matrix
     * is rotated in place about z by angle degrees and the same array is returned.
     */
    public static float[] rotateMatrix(float[] matrix, float angle) {
        float centerX = 0.0F;
        float centerY = 0.0F;
        float centerZ = 1.0F;
        Matrix.rotateM(matrix, 0, angle, centerX, centerY, centerZ);
        return matrix;
    }

    /**
     * Only delegates to computeAspectFitMatrix, so the same fill behaviour and the same no-op on
     * non-positive sizes apply.
     */
    public static void applyAspectFitMatrix(float[] matrix, int textureWidth, int textureHeight, int targetWidth, int targetHeight) {
        computeAspectFitMatrix(matrix, textureWidth, textureHeight, targetWidth, targetHeight);
    }

    /**
     * Returns a linked program handle, or 0 if either compile, program creation or linking fails.
     * A shader that compiled is deleted on every failure path.
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int vShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        if (vShader == 0) {
            return 0;
        } else {
            int fShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
            if (fShader == 0) {
                GLES20.glDeleteShader(vShader);
                return 0;
            } else {
                int program = GLES20.glCreateProgram();
                if (program != 0) {
                    GLES20.glAttachShader(program, vShader);
                    GLES20.glAttachShader(program, fShader);
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        Logger4.error(TAG, "Could not link program:" + GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }

                }
                // Deleting after linking only flags the shaders; they stay alive while attached to
                // the program, so this frees them along with the program.
                GLES20.glDeleteShader(vShader);
                GLES20.glDeleteShader(fShader);
                return program;
            }
        }
    }

    /**
     * Returns a fresh array on each call, unlike the shared IDENTITY_MATRIX, so callers may change
     * it freely.
     */
    public static float[] createIdentityMatrix() {
        return new float[]{
                1.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F
        };
    }

    /**
     * Returns a compiled shader handle, or 0 when source is null, glCreateShader fails, or
     * compilation fails. A failed shader is deleted after its info log is written.
     */
    public static int compileShader(int shaderType, String source) {
        if (null != source) {
            int shader = GLES20.glCreateShader(shaderType);
            if (shader != 0) {
                GLES20.glShaderSource(shader, source);
                GLES20.glCompileShader(shader);
                int[] compiled = new int[1];
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
                if (compiled[0] == 0) {
                    Logger4.error(TAG, "Could not compile shader:" + shaderType);
                    Logger4.error(TAG, "GLES20 Error:" + GLES20.glGetShaderInfoLog(shader));
                    GLES20.glDeleteShader(shader);
                    shader = 0;
                }
            }
            return shader;
        } else {
            Logger4.error(TAG, "Shader source ==null : shaderType =" + shaderType);
            return 0;
        }
    }

    /**
     * Reads the whole asset as text through the given Resources. It returns null on any failure,
     * including a missing asset, and the stream is closed on every path.
     */
    public static String readAssetText(Resources rs, String assetName) {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            AssetManager am = rs.getAssets();
            is = am.open(assetName);
            byte[] buff = new byte[1024];
            int already = 0;

            while(-1 != (already = is.read(buff))) {
                // Each chunk is decoded separately with the platform default charset.
                sb.append(new String(buff, 0, already));
            }

            // The regex matches a CR followed by LF, so Windows line endings become plain LF.
            return sb.toString().replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
