/*
 * OpenGL filter that draws a texture, or renders it into another texture, through BaseOpenGLFilter
 * using its own vertex and texture-coordinate buffers. The constructors hand the shaders to the
 * base class and then fill both buffers from GlUtil.FULL_QUAD_VERTICES and GlUtil.TEXTURE_COORDS.
 * setTextureCoordBuffer swaps the coordinates used by later draws.
 */
package com.android.vcamera.internal;

import android.content.Context;

import java.nio.FloatBuffer;

public class TextureFilter extends BaseOpenGLFilter {
    protected FloatBuffer positionBuffer;
    protected FloatBuffer textureCoordBuffer;

    public void checkGlError() {
        GlUtil.checkGlError(logTag);
    }

    public boolean drawTexture(int textureId) {
        // Both draw calls read the buffer fields when they are called, so a replaced coordinate
        // buffer applies from the next call.
        return drawFrame(textureId, this.positionBuffer, this.textureCoordBuffer);
    }

    public int renderTexture(int textureId, int width, int height) {
        return renderToTexture(textureId, width, height, this.positionBuffer, this.textureCoordBuffer);
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own field
     * initializers have executed.
     */
    protected void initBuffers() {
        this.positionBuffer = GlUtil.toFloatBuffer(GlUtil.FULL_QUAD_VERTICES);
        this.textureCoordBuffer = GlUtil.toFloatBuffer(GlUtil.TEXTURE_COORDS);
    }

    public void setTextureCoordBuffer(FloatBuffer floatBuffer) {
        this.textureCoordBuffer = floatBuffer;
    }

    public TextureFilter(Context context) {
        // The default shaders pass the position through unchanged and sample inputTexture at the
        // interpolated coordinate, so the output is the input texture as it is.
        this(context, "attribute vec4 vPosition;                                      \nattribute vec4 inputTextureCoordinate;                         \nvarying vec2 textureCoordinate;                                \nvoid main() {                                                  \n    gl_Position = vPosition;                                   \n    textureCoordinate = inputTextureCoordinate.xy;             \n}                                                              \n", "precision mediump float;                                       \nvarying vec2 textureCoordinate;                                \nuniform sampler2D inputTexture;                                \nvoid main() {                                                  \n    gl_FragColor = texture2D(inputTexture, textureCoordinate); \n}                                                              \n");
    }

    public TextureFilter(Context context, String vertexShaderSource, String fragmentShaderSource) {
        super(context, vertexShaderSource, fragmentShaderSource);
        // Runs after the base constructor has received the shaders, so the buffers exist before
        // any draw call.
        initBuffers();
    }
}
