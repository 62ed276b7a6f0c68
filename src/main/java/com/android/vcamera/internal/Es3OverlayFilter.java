package com.android.vcamera.internal;

import android.content.Context;

/**
 * The bitmap overlay drawer for GLES 3 contexts: the same drawing as Es2OverlayFilter with GLSL ES
 * 3.00 shaders.
 */
public class Es3OverlayFilter extends Es2OverlayFilter {
    private static final String VERTEX_SHADER =
            "#version 300 es                                                \n" +
            "in vec4 vPosition;                                             \n" +
            "in vec4 inputTextureCoordinate;                                \n" +
            "out vec2 textureCoordinate;                                    \n" +
            "void main() {                                                  \n" +
            "    gl_Position = vPosition;                                   \n" +
            "    textureCoordinate = inputTextureCoordinate.xy;             \n" +
            "}                                                              \n";

    private static final String FRAGMENT_SHADER_ES3 =
            "#version 300 es                                                \n" +
            "precision mediump float;                                       \n" +
            "in vec2 textureCoordinate;                                     \n" +
            "uniform sampler2D inputTexture;                                \n" +
            "uniform float alpha;                                           \n" +
            "out vec4 fragColor;                                            \n" +
            "void main() {                                                  \n" +
            "    vec4 color = texture(inputTexture, textureCoordinate);     \n" +
            "    fragColor = vec4(color.rgb, color.a * alpha);              \n" +
            "}                                                              \n";

    public Es3OverlayFilter(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER_ES3);
    }
}
