package com.android.vcamera.internal;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * One node of a FilterChain: a shader program drawing a 2D texture over the full quad, into its
 * own render target when one is set up, else into the framebuffer that is bound. Subclasses bind
 * their own uniforms in bindParams. Must be used on the GL thread.
 */
public class GlProgram {
    public final String vertexSource;
    public final String fragmentSource;
    public int programId;
    public Context context;
    public GlFramebuffer renderTarget;
    /**
     * Value handed over by setData; the chain copies it to the node it rebuilds.
     */
    public Object data;
    public Object parameter;
    private final HashMap<String, Integer> handles = new HashMap<>();
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    public GlProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setup() {
        programId = GlUtil.createProgram(vertexSource, fragmentSource);
        handles.clear();
        vertexBuffer = GlUtil.toFloatBuffer(GlUtil.FULL_QUAD_VERTICES);
        textureBuffer = GlUtil.toFloatBuffer(GlUtil.TEXTURE_COORDS);
    }

    /**
     * Sets up the program with a width x height render target.
     */
    public void setup(int width, int height) {
        if (renderTarget == null) {
            renderTarget = new GlFramebuffer();
        }
        renderTarget.prepare(width, height);
        renderTarget.bind();
        setup();
    }

    /**
     * Location of a uniform, or of an attribute when the name starts with "a"; looked up once.
     */
    public int getHandle(String name) {
        Integer handle = handles.get(name);
        if (handle == null) {
            handle = name.startsWith("a")
                    ? GLES20.glGetAttribLocation(programId, name)
                    : GLES20.glGetUniformLocation(programId, name);
            handles.put(name, handle);
        }
        return handle;
    }

    public int getUniformLocation(String name) {
        Integer handle = handles.get(name);
        if (handle == null) {
            handle = GLES20.glGetUniformLocation(programId, name);
            handles.put(name, handle);
        }
        return handle;
    }

    /**
     * Binds the node's own uniforms and textures before the draw.
     */
    public void bindParams() {
    }

    public int process(int texName) {
        return draw(texName, GlUtil.IDENTITY_MATRIX);
    }

    /**
     * Returns the render target's texture, or the input texture when there is no render target.
     */
    public int draw(int texName, float[] mvpMatrix) {
        if (renderTarget != null) {
            renderTarget.prepare(renderTarget.getWidth(), renderTarget.getHeight());
            GLES20.glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
        }
        GLES20.glUseProgram(programId);
        int position = getHandle("aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        int coord = getHandle("aTextureCoord");
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glUniformMatrix4fv(getHandle("uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        GLES20.glUniform1i(getHandle("sTexture"), 0);
        bindParams();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        if (renderTarget != null) {
            renderTarget.bind();
            return renderTarget.getTextureId();
        }
        return texName;
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        handles.clear();
        if (renderTarget != null) {
            renderTarget.release();
        }
    }

    public void destroy() {
        release();
        renderTarget = null;
    }

    public static void deleteTexture(int texture) {
        GlUtil.deleteTexture(texture);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setValue(Object value) {
        setData(value);
    }

    public void setParameter(Object parameter) {
        this.parameter = parameter;
        setValue(parameter);
    }

    public void setColorSpace(int colorSpace) {
    }

    public Object getBt2020ToP3Data() {
        return data;
    }

    public void setBt2020ToP3Data(Object data) {
        this.data = data;
    }
}
