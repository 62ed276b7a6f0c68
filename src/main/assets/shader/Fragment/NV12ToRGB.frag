precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D yTexture;
uniform sampler2D uvTexture;

// Interleaved chroma U then V: luminance holds U, alpha holds V.
void main() {
    float y = texture2D(yTexture, vTextureCoord).r;
    vec4 uv = texture2D(uvTexture, vTextureCoord);
    float u = uv.r - 0.5;
    float v = uv.a - 0.5;
    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
}
