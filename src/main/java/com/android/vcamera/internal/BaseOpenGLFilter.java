/*
 * Draws a full-screen quad that samples an input texture through a GLES20 shader program, either
 * into whatever framebuffer is bound (drawFrame, draw) or into the filter's own GlFramebuffer,
 * returning that buffer's texture (renderToTexture, onDrawFrame, render). The constructor compiles
 * the program at once, so a GL context must be current on the constructing thread. Each draw makes
 * the program current, runs tasks queued by runOnDraw, binds buffers and texture, calls the start
 * and finish hooks around the draw call, then unbinds. The initialized and enabled flags gate
 * every draw path.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Subclasses customise the filter through the shader sources, getTextureTarget and the
 * onDrawStarted and onDrawFinished hooks.
 */
public abstract class BaseOpenGLFilter {
    protected static final String logTag = "BaseOpenGLFilter";
    protected static final String DEFAULT_VERTEX_SHADER =
            "attribute vec4 vPosition;                                      \n" +
            "attribute vec4 inputTextureCoordinate;                         \n" +
            "varying vec2 textureCoordinate;                                \n" +
            "void main() {                                                  \n" +
            "    gl_Position = vPosition;                                   \n" +
            "    textureCoordinate = inputTextureCoordinate.xy;             \n" +
            "}                                                              \n";

    protected static final String DEFAULT_FRAGMENT_SHADER =
            "precision mediump float;                                       \n" +
            "varying vec2 textureCoordinate;                                \n" +
            "uniform sampler2D inputTexture;                                \n" +
            "void main() {                                                  \n" +
            "    gl_FragColor = texture2D(inputTexture, textureCoordinate); \n" +
            "}                                                              \n";
    protected int textureCoordLocation;
    protected int programId;
    protected int viewHeight;
    protected int positionLocation;
    protected int frameHeight;
    protected GlFramebuffer frameBuffer;
    protected int textureLocation;
    protected int viewWidth;
    protected String fragmentShaderSource;

    /**
     * Used as the component count for both the position and texture-coordinate attributes, so both
     * buffers must hold 2 floats per vertex.
     */
    protected int coordsPerVertex = 2;
    /**
     * Four vertices drawn as a triangle strip give two triangles covering the quad.
     */
    protected int vertexCount = 4;

    /**
     * Set only by initProgram; false when either shader source is empty, which makes every draw
     * path skip.
     */
    protected boolean initialized;
    protected boolean enabled = true;

    protected Context context;

    /**
     * Tasks queued by runOnDraw and drained in order on the next draw.
     */
    private final LinkedList<Runnable> pendingTasks;
    protected String vertexShaderSource;
    protected int frameWidth;
    protected int outputWidth;
    protected int outputHeight;
    /**
     * Default geometry used by draw and onDrawFrame until setBuffers replaces it.
     */
    protected FloatBuffer vertexBuffer = GlUtil.toFloatBuffer(GlUtil.FULL_QUAD_VERTICES);
    protected FloatBuffer textureBuffer = GlUtil.toFloatBuffer(GlUtil.TEXTURE_COORDS);
    public BaseOpenGLFilter(Context context) {
        this(context, DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    /**
     * initProgram is overridable and runs here, so a subclass override runs before the subclass's
     * own field initializers.
     */
    public BaseOpenGLFilter(Context context, String vertexShaderSource, String fragmentShaderSource) {
        this.context = context;
        pendingTasks = new LinkedList<>();
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
        frameBuffer = new GlFramebuffer();
        initProgram();
    }

    protected void enableVertexAttributes(FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // glVertexAttribPointer reads from the buffer's current position, so it is rewound in case
        // a caller left it advanced.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, coordsPerVertex, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, coordsPerVertex, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
    }
    protected void drawElements() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    }
    protected void bindInputTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        // The sampler uniform is set to 0 to match texture unit 0 activated above.
        GLES20.glUniform1i(textureLocation, 0);
    }

    public boolean drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Returns false without touching GL state when the filter has no program, is disabled or
        // gets no texture (-1).
        if (!initialized || textureId == -1 || !enabled) return false;

        useProgram();
        // Tasks run after useProgram so any uniforms they set land in this filter's program.
        runPendingTasks();
        drawWithBuffers(textureId, vertexBuffer, textureBuffer);

        return true;
    }

    public int renderToTexture(int textureId, int width, int height, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // When the filter cannot draw, the input texture is returned unchanged so a chain of
        // filters passes it straight through.
        if (textureId == -1 || !initialized || !enabled) return textureId;

        // The viewport matches the framebuffer size, so a 1280x720 call draws over the whole
        // 1280x720 target.
        setViewport(0, 0, width, height);
        frameBuffer.prepare(width, height);
        useProgram();
        runPendingTasks();
        drawWithBuffers(textureId, vertexBuffer, textureBuffer);
        frameBuffer.bind();

        return frameBuffer.getTextureId();
    }

    protected void runPendingTasks() {
        // The queue is rechecked on each pass, so a task that queues another task has it run in
        // the same drain.
        while (!pendingTasks.isEmpty()) {
            pendingTasks.removeFirst().run();
        }
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    protected void initProgram() {
        // With either source empty no program is built and all locations are -1; drawFrame returns
        // false and renderToTexture passes its input through.
        if (TextUtils.isEmpty(vertexShaderSource) || TextUtils.isEmpty(fragmentShaderSource)) {
            positionLocation = -1;
            textureCoordLocation = -1;
            textureLocation = -1;
            initialized = false;
            return;
        }

        programId = GlUtil.createProgram(vertexShaderSource, fragmentShaderSource);

        positionLocation = GLES20.glGetAttribLocation(programId, "vPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(programId, "uTexture");

        initialized = true;
    }

    public GlFramebuffer getFrameBuffer() {
        return frameBuffer;
    }

    public void clearScreen() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    protected void useProgram() {
        GLES20.glUseProgram(programId);
    }

    public void onDrawStarted() {}

    public void onDrawFinished() {}

    public void drawWithBuffers(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        enableVertexAttributes(vertexBuffer, textureBuffer);
        bindInputTexture(textureId);

        // The hooks run after the texture and attributes are bound, so subclasses can set their
        // own uniforms just before the draw call.
        onDrawStarted();
        drawElements();
        onDrawFinished();

        // Attributes and texture are unbound after each draw so the next filter starts from a
        // neutral state.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    public void destroy() {
        if (initialized) {
            GLES20.glDeleteProgram(programId);
            // The program is deleted only if one was built; the framebuffer below is released
            // either way.
            programId = -1;
        }

        frameBuffer.release();
    }

    public void runOnDraw(Runnable task) {
        pendingTasks.addLast(task);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setBuffers(FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Later draw and onDrawFrame calls use these buffers in place of the full-quad defaults.
        this.vertexBuffer = vertexBuffer;
        this.textureBuffer = textureBuffer;
    }

    /**
     * Draws textureId with the buffers set by setBuffers into the framebuffer that is bound.
     */
    public boolean draw(int textureId) {
        return drawFrame(textureId, vertexBuffer, textureBuffer);
    }

    /**
     * Draws textureId into this filter's width x height framebuffer and returns its texture.
     */
    public int onDrawFrame(int textureId, int width, int height) {
        return renderToTexture(textureId, width, height, vertexBuffer, textureBuffer);
    }

    public int render(int textureId, int width, int height) {
        // Delegates to onDrawFrame, so a subclass overriding onDrawFrame changes render too.
        return onDrawFrame(textureId, width, height);
    }

    public void setViewport(int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
    }
}
