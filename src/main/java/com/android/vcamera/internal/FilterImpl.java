package com.android.vcamera.internal;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The default filter of BaseFilterProcessor: smooths the frame by blending each pixel with the
 * average of its four neighbours. Intensity 0 leaves the frame as it is, 6 uses the average alone.
 */
public class FilterImpl extends TextureFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;                                       \nvarying vec2 textureCoordinate;                                \nuniform sampler2D inputTexture;                                \nuniform vec2 texelSize;                                        \nuniform float strength;                                        \nvoid main() {                                                  \n    vec4 color = texture2D(inputTexture, textureCoordinate);   \n    vec4 sum = texture2D(inputTexture, textureCoordinate + vec2(texelSize.x, 0.0))\n             + texture2D(inputTexture, textureCoordinate - vec2(texelSize.x, 0.0))\n             + texture2D(inputTexture, textureCoordinate + vec2(0.0, texelSize.y))\n             + texture2D(inputTexture, textureCoordinate - vec2(0.0, texelSize.y));\n    gl_FragColor = mix(color, sum * 0.25, strength);           \n}                                                              \n";
    private int intensity;

    public FilterImpl(Context context) {
        super(context, "attribute vec4 vPosition;                                      \nattribute vec4 inputTextureCoordinate;                         \nvarying vec2 textureCoordinate;                                \nvoid main() {                                                  \n    gl_Position = vPosition;                                   \n    textureCoordinate = inputTextureCoordinate.xy;             \n}                                                              \n", FRAGMENT_SHADER);
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /**
     * Renders textureId at width x height into the filter's framebuffer and returns its texture.
     */
    public int drawFrame(int textureId, int width, int height) {
        final float strength = this.intensity / 6.0f;
        final int w = width;
        final int h = height;
        runOnDraw(() -> {
            GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "texelSize"), 1.0f / w, 1.0f / h);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "strength"), strength);
        });
        return renderTexture(textureId, width, height);
    }
}
