package com.android.vcamera.internal;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * GL program that draws a camera frame from an external (OES) texture onto a full-screen quad.
 * Type 0 also looks each colour up in a 3D table on texture unit 1 (RenderNodeLut3d); type 1
 * draws the frame as it is. Must be used on the GL thread.
 */
public class ExternalTextureProgram {
    public static final int TYPE_LUT_3D = 0;
    public static final int TYPE_PLAIN = 1;

    private static final String VERTEX_SHADER = "#version 300 es\n"
            + "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "uniform float uCRatio;\n"
            + "in vec4 aPosition;\n"
            + "in vec4 aTextureCoord;\n"
            + "out vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vec2 coord = (uSTMatrix * aTextureCoord).xy;\n"
            + "    vTextureCoord = vec2((coord.x - 0.5) * uCRatio + 0.5, coord.y);\n"
            + "}\n";

    private static final String PLAIN_FRAGMENT_SHADER = "#version 300 es\n"
            + "#extension GL_OES_EGL_image_external_essl3 : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "in vec2 vTextureCoord;\n"
            + "out vec4 fragColor;\n"
            + "void main() {\n"
            + "    fragColor = texture(sTexture, vTextureCoord);\n"
            + "}\n";

    private static final String LUT_FRAGMENT_SHADER = "#version 300 es\n"
            + "#extension GL_OES_EGL_image_external_essl3 : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform mediump sampler3D lut3dtex;\n"
            + "uniform float LUT_SIZE;\n"
            + "uniform int ENABLE_USE_3D_LUT;\n"
            + "in vec2 vTextureCoord;\n"
            + "out vec4 fragColor;\n"
            + "void main() {\n"
            + "    vec4 color = texture(sTexture, vTextureCoord);\n"
            + "    if (ENABLE_USE_3D_LUT == 1) {\n"
            + "        vec3 scale = vec3((LUT_SIZE - 1.0) / LUT_SIZE);\n"
            + "        vec3 offset = vec3(1.0 / (2.0 * LUT_SIZE));\n"
            + "        color.rgb = texture(lut3dtex, color.rgb * scale + offset).rgb;\n"
            + "    }\n"
            + "    fragColor = color;\n"
            + "}\n";

    /**
     * Triangle strip of the full quad, 5 floats per vertex: x, y, z, then u, v.
     */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
    };

    public final int programType;
    public final int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    public int programId;
    public int vertexBufferId;
    private final HashMap<String, Integer> locations = new HashMap<>();

    public ExternalTextureProgram(int programType) {
        this.programType = programType;
    }

    /**
     * Builds the program and the quad's vertex buffer.
     */
    public void initLocations() {
        programId = createProgram(VERTEX_SHADER, programType == TYPE_LUT_3D ? LUT_FRAGMENT_SHADER : PLAIN_FRAGMENT_SHADER);
        locations.clear();
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        vertexBufferId = buffers[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD.length * 4, quad, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Location of a uniform, or of an attribute when the name starts with "a"; looked up once.
     */
    public final int getLocation(String name) {
        Integer location = locations.get(name);
        if (location == null) {
            location = name.startsWith("a")
                    ? GLES20.glGetAttribLocation(programId, name)
                    : GLES20.glGetUniformLocation(programId, name);
            locations.put(name, location);
        }
        return location;
    }

    /**
     * Draws the frame of texture with the vertex matrix matW, the texture matrix matV and the
     * horizontal crop ratio cRatio (1 keeps the full width).
     */
    public void drawFrame(int texture, float[] matW, float[] matV, float cRatio) {
        GLES20.glUseProgram(programId);
        GLES20.glUniformMatrix4fv(getLocation("uMVPMatrix"), 1, false, matW, 0);
        GLES20.glUniformMatrix4fv(getLocation("uSTMatrix"), 1, false, matV, 0);
        GLES20.glUniform1f(getLocation("uCRatio"), cRatio);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        int positionHandle = getLocation("aPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 5 * 4, 0);
        int textureHandle = getLocation("aTextureCoord");
        GLES20.glEnableVertexAttribArray(textureHandle);
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, texture);
        GLES20.glUniform1i(getLocation("sTexture"), 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        if (vertexBufferId != 0) {
            GLES20.glDeleteBuffers(1, new int[]{vertexBufferId}, 0);
            vertexBufferId = 0;
        }
        locations.clear();
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("ExternalTextureProgram", "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("ExternalTextureProgram", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
