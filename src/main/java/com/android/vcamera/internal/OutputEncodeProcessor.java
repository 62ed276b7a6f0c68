/*
 * Runs a dedicated render thread that draws an external texture onto an output window surface and,
 * when given, a second surface, stamping each frame with a presentation time. create() starts the
 * thread and blocks until run() resets its state; setEglContext() hands over the context, texture
 * and surfaces and blocks until internalPrepare has run. queueFrame() copies the matrices, counts
 * a frame, queues its timestamp and wakes the loop, which draws through the preview program, the
 * filter chain and a pass-through shader. The shared fields are guarded by lock, which the loop
 * holds while drawing; release() stops the thread and waits for teardown.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.opengl.EGLContext;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.ConditionVariable;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.android.opengl.util.PrintFps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

// Render thread that draws the input texture, optionally through a filter chain,
// onto the encoder surface and an optional second surface.
public final class OutputEncodeProcessor implements Runnable {

    private static final String TAG = "OutputEncodeProcessor";
    /**
     * Monitor for every wait/notify handshake between callers and the render thread, and the guard
     * for the fields they share.
     */
    public final Object lock = new Object();
    /**
     * Static, so the latest create() call sets it for all instances; it must be set before
     * construction because the constructor and internalPrepare read it.
     */
    public static Context appContext = null;
    /**
     * Passed to EglCore and, together with CaptureTrace.enabled, picks the preview program in
     * internalPrepare.
     */
    public boolean recordMode;

    /**
     * Optional second output; when non-null, initSlaveRenderContext wraps it as slaveSurface and
     * each frame is drawn to it too.
     */
    public Surface slaveInputSurface;
    public EglWindowSurface slaveSurface;
    /**
     * Consumed by internalPrepare, which wraps it in inputSurface and then clears it to null.
     */
    public Surface surface;
    /**
     * Receives one timestamp per queueFrame; the loop polls one entry per iteration.
     */
    public final TimestampQueue timestampQueue = new TimestampQueue();

    public ExternalTextureProgram previewFilter;
    public GlProgram shaderProgram;
    /**
     * Final and assigned a new chain in the constructor, so it is never null and the filter path
     * in drawFrame and internalPrepare is always taken.
     */
    public final FilterChain filterChain;
    /**
     * Both framebuffers are created at the output size in internalPrepare; drawFrame renders the
     * preview into framebufferB and feeds its texture to the chain.
     */
    public GlFramebuffer framebufferA;
    public GlFramebuffer framebufferB;

    public EGLContext eglContext;
    public EglWindowSurface inputSurface;
    public EglCore eglCore;
    /**
     * Incremented by queueFrame and decremented by the loop; the loop draws only when it was
     * positive at the start of an iteration.
     */
    public int pendingFrames;
    /**
     * Set by setEglContext and cleared by the loop just before it runs internalPrepare.
     */
    public boolean needsInit;
    public boolean released;

    /**
     * Negative means no texture yet; the loop draws only when it is zero or more.
     */
    public int textureId = -1;
    public final float[] mvpMatrix = new float[16];
    public final float[] texMatrix = new float[16];

    /**
     * Output size; the framebuffers are prepared at these values cast to int, which truncates,
     * e.g. 1080.9 becomes 1080.
     */
    public final float fileWidth;
    public final float fileHeight;
    /**
     * Aspect correction set once in the constructor and applied to every queued mvp matrix; for
     * positive aspects each is at least 1.
     */
    public final float xScale;
    public final float yScale;
    public float uCRatio = 1f;

    public boolean firstFrame = true;
    /**
     * Read by queueFrame through a fixed remapping before being applied as a rotation about the z
     * axis.
     */
    public int rotation = 0;
    /**
     * Set by setEglContext so the next drawFrame resets the chain and sizes it to framebufferA.
     */
    public boolean filterDirty = false;
    /**
     * Records the first queued timestamp; zero means none yet, so a first timestamp of 0 leaves it
     * unset.
     */
    public long startTimeNanos = 0L;
    // Opened after each rendered frame and on release.
    public final ConditionVariable releaseCondition = new ConditionVariable();

    /**
     * Copies of the last drawn matrices, used only to log when the matrices change between frames.
     */
    public final float[] lastMvpMatrix = new float[16];
    public final float[] lastTexMatrix = new float[16];

    /**
     * Volatile; the loop sets it from the polled timestamp, or 0 when the queue is empty, and
     * drawFrame returns it as the presentation time.
     */
    public volatile long currentTimestamp = 0;

    public OutputEncodeProcessor(
            float fileAspect,
            float cameraAspect,
            float width, float height,
            // <Integer, GlProgram>
            FilterChain sourceChain
    ){
        new HashMap<>();
        new PrintFps();
        this.fileWidth = width;
        this.fileHeight = height;

        // Builds a fresh chain and copies only filters with ids 4 and 32 from sourceChain, each
        // into a new node carrying the source program's data; other ids are ignored, and the order
        // follows sourceChain's key iteration order.
        this.filterChain = new FilterChain();
        this.filterChain.context = OutputEncodeProcessor.appContext;
        if (sourceChain!=null){
            for (Integer filterId : (Set<Integer>) sourceChain.filters.keySet()){
                switch (filterId){
                    case 4:
                        LutCubeNode filter3DLut = new LutCubeNode();
                        filter3DLut.setContext(this.filterChain.context);
                        filter3DLut.setData(((GlProgram) sourceChain.filters.get(filterId)).getData());
                        this.filterChain.filters.put(filterId, filter3DLut);
                        this.filterChain.order.add(filterId);
                        break;
                    case 32:
                        Bt2020ToP3Filter btp3Filter = new Bt2020ToP3Filter();
                        btp3Filter.setContext(this.filterChain.context);
                        btp3Filter.setBt2020ToP3Data(((GlProgram) sourceChain.filters.get(filterId)).getData());
                        this.filterChain.filters.put(filterId, btp3Filter);
                        this.filterChain.order.add(filterId);
                        break;
                }
            }
        }

        // Exact float comparison; otherwise the larger aspect divided by the smaller lands on one
        // axis. Example: fileAspect 1.778 with cameraAspect 1.333 gives xScale 1.333 and yScale 1,
        // while cameraAspect 2.0 gives yScale 2.0/1.778, about 1.125.
        if (fileAspect == cameraAspect) {
            this.xScale = 1f;
            this.yScale = 1f;
        } else if (fileAspect < cameraAspect) {
            this.xScale = 1f;
            this.yScale = cameraAspect / fileAspect * 1f;
            Log.v(TAG, "cameraAspect: " + cameraAspect + " YMatrixScale :" + this.yScale);
        } else {
            this.xScale = fileAspect / cameraAspect * 1f;
            this.yScale = 1f;
            Log.v(TAG, "cameraAspect: " + cameraAspect + " YMatrixScale :" + this.yScale + " XMatrixScale :" + this.xScale);
        }
    }

    public static OutputEncodeProcessor create(
            float cameraAspect,
            float width, float height,
            FilterChain filterlist,
            Context context
    ){
        Log.e(TAG,"createHandler:");
        // Height over width, e.g. 1920 high by 1080 wide gives 1.778, which the constructor
        // compares with cameraAspect.
        float fileAspect = height/ width;
        Log.e(TAG, "" +
                " fileAspect:"+fileAspect +
                " viewAcpect: "+cameraAspect +
                " filter "+filterlist+
                " fileWidth " +width+
                " fileHeight " +height
        );
        // Must precede construction, because the constructor copies it into the filter chain's
        // context.
        appContext = context;
        OutputEncodeProcessor self = new OutputEncodeProcessor(fileAspect, cameraAspect, width, height,filterlist);
        // The lock is taken before the thread starts, so run() blocks on it until wait releases it
        // and its notifyAll cannot be missed.
        synchronized (self.lock) {
            Log.i(TAG, "createHandler:start");
            new Thread(self, "OutputEncodeProcessor").start();
            try {
                // An interrupt ends this wait silently, so create may then return before run() has
                // reset its state.
                self.lock.wait();
                Log.i(TAG, "createHandler:end");
            } catch (InterruptedException ie) {
            }
        }
        return self;
    }

    /**
     * Draw a frame
     */
    public final long drawFrame(ExternalTextureProgram previewFilter, GlFramebuffer framebufferA, GlFramebuffer framebufferB, GlProgram effectScreenProgram) {
        // The loop runs internalPrepare before drawing in the same iteration, so framebufferA
        // already exists when this reset happens.
        if (filterDirty){
            if (filterChain!=null){
                filterChain.reset();
                filterChain.setSize(framebufferA.getWidth(), framebufferA.getHeight());
            }
            filterDirty = false;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Binding A then B leaves framebufferB bound, so the preview draw below lands in
        // framebufferB's texture.
        if (filterChain!=null){
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferA.getFramebufferId());
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferB.getFramebufferId());
        }
        if (firstFrame) {
            Log.d(TAG, " Matrix start uCRatio: "+uCRatio);
            Log.d(TAG, " Matrix start uMVPMatrix: "+Arrays.toString(mvpMatrix));
            Log.d(TAG, " Matrix start uSTMatrix: "+Arrays.toString(texMatrix)+" texId "+textureId);
        }
        // Drawing uses the live arrays; these comparisons only log changes and refresh the
        // last-drawn copies.
        if (!Arrays.equals(lastMvpMatrix, mvpMatrix)){
            Log.d(TAG,"matrix change texMatrix " + Arrays.toString(mvpMatrix));
            System.arraycopy(mvpMatrix,0,lastMvpMatrix,0, 16);
        }
        if (!Arrays.equals(lastTexMatrix, texMatrix)){
            Log.d(TAG,"matrix change mvpMatrix " + Arrays.toString(texMatrix));
            System.arraycopy(texMatrix,0,lastTexMatrix,0, 16);
        }
        previewFilter.drawFrame(textureId, mvpMatrix, texMatrix, 1f);
        // The nested apply calls run innermost first: id 4 on framebufferB's texture, then 32,
        // then 8, each taking the previous result's texture id.
        if (filterChain!=null){
            // Draw again with filter
            int filteredTextureId = filterChain.apply(8, mvpMatrix,filterChain.apply(32,mvpMatrix,filterChain.apply(4, mvpMatrix,framebufferB.getTextureId())));
            // Framebuffer 0 is the window surface current on this thread; the viewport uses
            // framebufferA's size, which is the output size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
            GLES20.glViewport(0, 0, framebufferA.getWidth(), framebufferA.getHeight());
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // The loop passes shaderProgram here, whose shaders copy the filtered texture to the
            // screen quad unchanged.
            effectScreenProgram.process(filteredTextureId);
        }
        // Set by the loop just before this call; returned so the caller can pass it to
        // eglPresentationTimeANDROID.
        long timestamp = currentTimestamp;

        if (firstFrame) {
            Log.d(TAG, "uCRatio: "+uCRatio);
            Log.d(TAG, "uMVPMatrix: "+Arrays.toString(mvpMatrix)+" glFilter "+filterChain);
            // Logs elapsed realtime minus uptime in nanoseconds, which is the time the device has
            // spent in deep sleep.
            Log.d(TAG, "uSTMatrix: "+Arrays.toString(texMatrix) + " elapsedRealtimeNanos "+(SystemClock.elapsedRealtimeNanos()-SystemClock.uptimeMillis()*(int)1E6));
            firstFrame = false;
        }
        return timestamp;
    }

    public final void initSlaveRenderContext(){
        // Runs on the render thread right after internalPrepare while lock is already held
        // (monitors are reentrant), so slaveSurface is built on the new eglCore; the loop makes
        // inputSurface current again before drawing.
        synchronized (lock) {
            if (slaveInputSurface!=null) {
                Log.d(TAG, " initSlaveRenderContext");
                // Creating the surface makes it current once; it is then made current again.
                Log.v("EGLBase", "createFromSurface:");
                slaveSurface = new EglWindowSurface(eglCore,slaveInputSurface);
                slaveSurface.core.makeCurrent(slaveSurface.eglSurface);
                slaveSurface.core.makeCurrent(slaveSurface.eglSurface);
            }
        }
    }

    /**
     * Matrices are copied, so callers may reuse their arrays after this returns; the aspect scale
     * and the rotation are applied to the copy.
     */
    public final void queueFrame(int texId, float[] texMatrix, float[] mvpMatrix, float uCRatio, long timestamp) {
        synchronized (lock) {
            // After release() frames are dropped without error.
            if (released) {
                return;
            }
            textureId = texId;
            System.arraycopy(texMatrix, 0, this.texMatrix, 0, 16);
            System.arraycopy(mvpMatrix, 0, this.mvpMatrix, 0, 16);
            // scaleM and rotateM each post-multiply, giving mvp·S·R, so vertices are rotated first
            // and then scaled by xScale and yScale.
            Matrix.scaleM(this.mvpMatrix, 0, xScale, yScale, 1f);
            // Rotation is mapped 0->90, 90->0, 180->270, 270->180; other values are used as they are
            Matrix.rotateM(this.mvpMatrix, 0, rotation == 0 ? 90 : rotation == 90 ? 0 : rotation == 180 ? 270 : rotation == 270 ? 180 : rotation,0f, 0f, 1f);
            // Only the first timestamp queued after construction is kept here.
            if (startTimeNanos == 0L){
                startTimeNanos = timestamp;
            }
            this.uCRatio = uCRatio;
            // The count and the queue grow together, one per frame; the loop consumes one of each
            // per iteration.
            pendingFrames++;
            timestampQueue.queue.add(timestamp);
            lock.notifyAll();
        }
    }

    /**
     * Hands over the shared EGL context, the texture and the output surfaces, then waits
     * until the render thread has set them up.
     */
    public final void setEglContext(EGLContext sharedContext, int textureId, Surface surface, Surface slaveInputSurface, boolean recordMode) {
        Log.i(TAG, "setEglContext:");
        synchronized (lock) {
            // After release() it returns at once, without waiting for setup.
            if (released) return;
            this.eglContext = sharedContext;
            this.textureId = textureId;
            // Makes the next drawFrame reset the filter chain and size it to the new framebuffers.
            filterDirty = true;
            this.surface = surface;
            this.slaveInputSurface = slaveInputSurface;
            this.recordMode = recordMode;
            needsInit = true;
            lock.notifyAll();
            try {
                // Woken by the notifyAll at the end of internalPrepare; a notifyAll from
                // queueFrame or release would end the wait too, and an interrupt ends it with only
                // a log.
                lock.wait();
            } catch (InterruptedException ie) {
                Log.d(TAG, " setEglContext:InterruptedException ");
            }
        }
        Log.i(TAG, "setEglContext:end");
    }

    public final void internalPrepare() {
        Log.i(TAG, "internalPrepare:");
        // Drops any previous EGL objects first, so calling setEglContext again rebuilds everything
        // on the new context.
        internalRelease();
        eglCore = new EglCore(eglContext, false, recordMode);
        Log.v("EGLBase", "createFromSurface:");
        inputSurface = new EglWindowSurface(eglCore, surface);
        inputSurface.core.makeCurrent(inputSurface.eglSurface);
        Log.i(TAG, "internalPrepare: surface "+surface+" inputSurface "+inputSurface);
        GlUtil.checkGlError("createFromSurface");
        inputSurface.core.makeCurrent(inputSurface.eglSurface);
        GlUtil.checkGlError("makeCurrent");
        // previewFilter draws the external texture with the queued matrices; RenderNodeLut3d is
        // used only in record mode with CaptureTrace disabled.
        if (recordMode) {
            if (CaptureTrace.enabled) {
                previewFilter = new GlFilter();
            }else{
                previewFilter = new RenderNodeLut3d(appContext);
            }
        }else{
            previewFilter= new GlFilter();
        }
        GlUtil.checkGlError("GlPreview  ");
        previewFilter.initLocations();
        GlUtil.checkGlError("previewShader setup ");
        Log.i(TAG, "internalPrepare: isRecordFilter " + (filterChain != null));
        // The framebuffers and the pass-through shader are built here, on the context made current
        // above.
        if (filterChain!=null){
            framebufferA = new GlFramebuffer();
            framebufferA.prepare((int) fileWidth, (int) fileHeight);
            framebufferB = new GlFramebuffer();
            framebufferB.prepare((int) fileWidth, (int) fileHeight);

            // Default shader
            shaderProgram = new GlProgram("attribute highp vec4 aPosition;\n" +
                    "attribute highp vec4 aTextureCoord;\n" +
                    "varying highp vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "gl_Position = aPosition;\n" +
                    "vTextureCoord = aTextureCoord.xy;\n" +
                    "}\n", "precision mediump float;\n" +
                    "varying highp vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "void main() {\n" +
                    "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n");
            shaderProgram.setup();
        }
        // Cleared once wrapped, so the window surface is then reached only through inputSurface.
        surface = null;
        // Wakes setEglContext, which waits for this setup.
        lock.notifyAll();
    }

    public final void internalRelease() {
        Log.i(TAG, "internalRelease:");
        // Null checks with resets make repeat calls harmless; eglCore is released last, after the
        // program, framebuffers and surfaces created on it.
        if (shaderProgram!=null){
            shaderProgram.release();
            shaderProgram = null;

        }
        if (framebufferB!=null){
            framebufferB.release();
            framebufferB = null;
        }
        if (framebufferA!=null){
            framebufferA.release();
            framebufferA = null;
        }
        if (slaveSurface!=null){
            slaveSurface.release();
            slaveSurface = null;
        }
        if (inputSurface!=null){
            inputSurface.release();
            inputSurface = null;
        }
        if (eglCore!=null){
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Stops the render thread and waits until it has released its resources.
     */
    public final void release() {
        Log.i(TAG, "EncodeRenderHandler release:");
        synchronized (lock) {
            if (released) return;
            // Set before waking the loop so its next check breaks out; because the loop holds lock
            // while drawing, this call first waits for any frame in progress.
            released = true;
            releaseCondition.open();

            lock.notifyAll();
            try {
                // Returns once run() has finished internalRelease and notified, or earlier on
                // interrupt.
                lock.wait();
            } catch (InterruptedException ie) {
                // ignore
            }
        }
    }

    @Override
    public final void run() {
        Log.i(TAG, "EncodeRenderHandler thread started:");
        // Starts at 0; the first iteration turns it into -1, after which it is never decremented
        // again, so skipping depends only on whether a frame was pending.
        int framesToSkip = 0;
        // notify create()
        synchronized (lock) {
            // This first handshake wakes create().
            released = false;
            needsInit = false;
            pendingFrames = 0;
            lock.notifyAll();
        }
        while (true) {
            synchronized (lock) {
                if (released) break;
                boolean hasFrames = pendingFrames > 0;
                // Setup runs before drawing in the same iteration, so a pending frame is drawn on
                // the new context.
                if (needsInit) {
                    needsInit = false;
                    internalPrepare();
                    initSlaveRenderContext();
                }

                // One timestamp is taken per iteration, even when the iteration skips drawing; an
                // empty queue yields 0.
                Object polled = timestampQueue.queue.poll();
                currentTimestamp = polled == null ? 0L : (Long) polled;

                if (hasFrames) pendingFrames--;
                if (framesToSkip >= 0) framesToSkip--;
                boolean skipFrame = !hasFrames || framesToSkip > 0;

                // Waits for queueFrame, setEglContext or release to notify; an interrupt ends the
                // loop and goes straight to teardown.
                if (skipFrame) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ie) {
                        break;
                    }
                    continue;
                }

                // Without a prepared context or a valid texture the pending frame is consumed
                // undrawn and the loop continues without waiting.
                if (eglCore!=null && textureId >= 0) {
                    inputSurface.core.makeCurrent(inputSurface.eglSurface);
                    long timestampNanos = drawFrame(previewFilter, framebufferA, framebufferB, shaderProgram);
                    // The presentation time, taken from the timestamp passed to queueFrame, is
                    // attached before the swap so the surface's consumer receives it with the
                    // frame.
                    EGLExt.eglPresentationTimeANDROID(inputSurface.core.display, inputSurface.eglSurface, timestampNanos);
                    inputSurface.core.swapBuffers(inputSurface.eglSurface);
                    // Render the same frame to the second surface as well
                    if (slaveSurface!=null){
                        slaveSurface.core.makeCurrent(slaveSurface.eglSurface);
                        // The whole pipeline runs again for the second surface, reading the same
                        // currentTimestamp.
                        timestampNanos = drawFrame(previewFilter, framebufferA, framebufferB, shaderProgram);
                        EGLExt.eglPresentationTimeANDROID(slaveSurface.core.display, slaveSurface.eglSurface, timestampNanos);
                        slaveSurface.core.swapBuffers(slaveSurface.eglSurface);
                    }
                    // glFinish blocks until all submitted GL commands have completed before the
                    // next frame is taken.
                    GLES20.glFinish();
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    releaseCondition.open();
                }
            }
        }
        // Teardown runs under lock, and its notifyAll wakes release(), which waits for it.
        synchronized (lock) {
            released = true;
            internalRelease();
            lock.notifyAll();
        }
        Log.i(TAG, "EncodeRenderHandler thread finished:");
    }
}
