precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D yTexture;
uniform sampler2D uTexture;
uniform sampler2D vTexture;

void main() {
    float y = texture2D(yTexture, vTextureCoord).r;
    float u = texture2D(uTexture, vTextureCoord).r - 0.5;
    float v = texture2D(vTexture, vTextureCoord).r - 0.5;
    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
}
