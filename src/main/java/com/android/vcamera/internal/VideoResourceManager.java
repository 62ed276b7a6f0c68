/*
 * Routes frames from several sources into one shared VideoCompositeController. Each source
 * callback (UVC camera, local parse, picture source, IP parse, primary and secondary native data,
 * and enqueueFrame) wraps its bytes in a MediaPacket.RawFrame through PacketBuilder and hands it
 * to its own sink. Each sink is created on first use around a resource bound to that controller.
 * The UVC, local parse, picture, primary and secondary paths then record their sink's state in
 * SourceStatus.current. The remaining methods start and stop compose, PiP, PBP and effect modes,
 * bind the preview surface, move the PiP region on touch, and run a watchdog that reports when UVC
 * frames stop.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.BaseRecorderActivity;
import com.gardario.android.anywhere.GlobalConstant;
import com.gardario.android.anywhere.NamedThreadFactory;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import com.gardario.android.engine.TVUEngine;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class VideoResourceManager implements PictureSource.Callback, UvcCameraManager.FrameListener,
        ParseDataCallback, FrameCallback2 {

    private static final String TAG = "VideoResourceManager";

    /**
     * Period in milliseconds of the UVC data watchdog.
     */
    public final int timeoutMs;
    /**
     * Above this cycleCount only every other parse frame is kept.
     */
    private static final int MAX_PARSE_COUNT = 40;
    /**
     * Set by each accepted UVC frame and read and cleared by the watchdog, both under this
     * object's monitor.
     */
    public volatile boolean uvcDataReceived;
    /**
     * Flips between 0 and 1 on every parse callback, whether or not the frame is kept.
     */
    private int frameToggle;
    /**
     * Frame size in pixels, used to map touches and to start effect modules; it is 1920x1080 until
     * applyResolution runs.
     */
    private int frameHeight;
    private int frameWidth;
    private SettingsHelper listener;
    private BaseDataSink yuvProcessor;
    private BaseDataSink rgbProcessor;
    private BaseDataSink uvcProcessor;
    private BaseDataSink uvcParseProcessor;
    private BaseDataSink pictureProcessor;
    private BaseDataSink ipProcessor;
    /**
     * Shared by every sink and by the compose, PiP and PBP controls.
     */
    private final VideoCompositeController bufferPool;
    private ScheduledExecutorService checkExecutor;
    private BaseDataSink dataProcessor;

    private BaseRecorderActivity recorderActivity;

    public VideoResourceManager(BaseRecorderActivity recorderActivity) {
        frameWidth = 1920;
        frameHeight = 1080;
        uvcDataReceived = false;
        timeoutMs = 2000;
        frameToggle = 0;
        this.recorderActivity = recorderActivity;
        bufferPool = new VideoCompositeController();
    }

    private boolean isSpecialScreen(byte[] data, int width, int height) {
        // Null data is never treated as special; a quarter of the height is passed along, so 1080
        // rows gives 270.
        return data == null ? false : TVUEngine.getInstance().checkSpecialScreen(data, width, height, height >> 2, 2, -128);
    }

    /**
     * Posted to the UI thread by onFrame2 to clear the UVC waiting state.
     */
    private void resetRecorderUi() {
        recorderActivity.setUvcWaiting(false);

    }

    private void checkPendingStart() {
        // A one-shot global flag: clearing it first makes onFirstFrameReceived fire once per
        // setting, whichever of the UVC or picture paths sees the first frame.
        if (AppSettings.firstFramePending) {
            AppSettings.firstFramePending = false;
            recorderActivity.onFirstFrameReceived();
            // The watchdog starts only when a UVC camera is connected.
            if (UvcCameraManager.getInstance().isConnected()) {
                startUvcDataCheck();
            }
        }
    }

    public void stopBackgroundProcess(String filterMode) {

        // Does nothing, not even a controller reset, when the module is not enabled.
        if (!EffectManager.getInstance().isModuleEnabled(filterMode)) {
            return;
        }
        bufferPool.stopAndReset();
        EffectManager.getInstance().stopModule(filterMode);
        Logger4.error(TAG, "stopBackGroundProcessThread: " + filterMode);
    }

    public void stopPbp() {
        // Disables PBP unconditionally, unlike the effect stop methods, then resets the
        // controller.
        PbpModeManager.getInstance().disable();
        bufferPool.stopAndReset();
        Logger4.debug("VideoResourceManager", "stopPBP:");
    }

    public void releaseBuffers() {
        bufferPool.stopComposing();
    }

    @Override
    public void onFrame2(byte[] yuvData, long timestamp, int width, int height) {

        // Special-screen frames are dropped before uvcDataReceived is set, so the watchdog counts
        // them as missing data.
        if (isSpecialScreen(yuvData, width, height)) {
            Logger4.error(TAG, "onUVCCameraYuvDataReceived: ");
            return;
        }

        synchronized (this) {
            uvcDataReceived = true;
        }

        // While reconnecting, a real frame starts the watchdog (a no-op if it is already running)
        // and clears the waiting UI; the flag itself is not cleared here.
        if (AppSettings.uvcReconnecting) {
            startUvcDataCheck();
            recorderActivity.runOnUiThread(this::resetRecorderUi);
        }

        checkPendingStart();
        // The sink is created on the first frame and reused for later ones.
        if (uvcProcessor == null) {
            uvcProcessor = new BaseDataSink(new ThirdPartyCameraResource(bufferPool));
        }

        MediaPacket.RawFrame dataPacket = PacketBuilder.buildDataPacket(yuvData, timestamp, width, height);
        uvcProcessor.accept(dataPacket);
        SourceStatus.current.uvcCamera = uvcProcessor.getState();
    }

    @Override
    public void onParseDataReceived(byte[] data, int width, int height, long timestamp, int tid, int format, int frameType, String tag, int cycleCount) {
        int calculate = 1;
        // Example: with frameToggle 0, the call flips it to 1 and the frame passes even at
        // cycleCount 41; the next call flips it to 0 and drops the frame at 41 or above. At 40 or
        // below, every frame passes.
        int currentToggle = frameToggle;
        frameToggle = currentToggle ^ calculate;


        if (cycleCount <= MAX_PARSE_COUNT || (frameToggle != 0)) {
            // proceed: either below max count or on every other frame
        } else {
            return;
        }

        // Frames reported from any thread other than DeviceInfo2's current one are dropped.
        if (tid != DeviceInfo2.getInstance().getThreadId()) {
            Logger4.error(TAG, "onParseDataReceived: wrong thread ! tid =  " + tid + ",  " + DeviceInfo2.getInstance().getThreadId());
            return;
        }


        if (uvcParseProcessor == null) {
            uvcParseProcessor = new BaseDataSink(new LocalParseResource(bufferPool));
        }
        MediaPacket.RawFrame localParseDto = PacketBuilder.buildTextPacket(data, width, height, format, timestamp, frameType, tag);
        uvcParseProcessor.accept(localParseDto);
        SourceStatus.current.localParse = uvcParseProcessor.getState();
    }

    @Override
    public void onPictureDataReceived(byte[] data, long timestamp, int width, int height) {

        checkPendingStart();
        // The listener receives the bytes before its width and height are updated.
        if (listener != null) {
            listener.onFrameAvailable(data);
            listener.setWidth(width);
            listener.setHeight(height);
        }

        if (pictureProcessor == null) {
            pictureProcessor = new BaseDataSink(new ThirdPartyCameraResource(bufferPool));
        }

        MediaPacket.RawFrame frame2 = PacketBuilder.buildVideoPacket(data, timestamp, width, height);
        pictureProcessor.accept(frame2);

        SourceStatus.current.picture = pictureProcessor.getState();
    }

    @Override
    public void onFrame3(byte[] data, int width, int height, long timestamp, int tid, int format, int frameType, String tag, int cycleCount) {

        // IP parse frames are dropped unless IpParseManager reports it is working.
        if (!IpParseManager.getInstance().isWorking()) {
            Logger4.error(TAG, "onIpParseDataReceived:IpStreamParse is not working");
            return;
        }

        if (ipProcessor == null) {
            ipProcessor = new BaseDataSink(new VideoCompositeResource(bufferPool));
        }

        MediaPacket.RawFrame frame2 = PacketBuilder.buildSubtitlePacket(data, width, height, format, timestamp, frameType, tag);
        // This path tags reserved with 32, against 1 on the primary path and 16 on the secondary;
        // it records no status.
        frame2.reserved = 32;
        ipProcessor.accept(frame2);
    }

    public void shutdownCheckExecutor() {
        if (checkExecutor != null) {
            // Interrupts the running check; nulling the field lets startUvcDataCheck create a new
            // executor later.
            checkExecutor.shutdownNow();
            checkExecutor = null;
        }
    }

    public void clearPool() {
        bufferPool.stopAllProcessing();
    }

    public void bindPreviewSurface(GLSurfaceView surfaceView, int width, int height) {

        // Once the renderer is initialized, only the size is updated and surfaceView is ignored;
        // before that, a null surfaceView does nothing.
        if (FrameRenderManager.getInstance().isInitialized()) {
            FrameRenderManager.getInstance().onSurfaceChanged(width, height);
            return;
        }
        if (surfaceView != null) {
            FrameRenderManager.getInstance().init(surfaceView);
            FrameRenderManager.getInstance().onSurfaceChanged(width, height);
            FrameRenderManager.getInstance().onResume();
        }
    }

    public void onTouchFocus(float x, float y) {

        if (PictureInPictureManager.getInstance().isPipActive()) {
            // Maps the touch from preview pixels to frame pixels, for example x=300 on a 960-wide
            // preview of a 1920-wide frame gives 600.
            float normalizedX = (float) frameWidth * x / (float) AppSettings.previewWidth;
            float normalizedY = (float) frameHeight * y / (float) AppSettings.previewHeight;
            Rect rect = PictureInPictureManager.getInstance().getComposeRect();
            int rectWidth = rect.width();
            int rectHeight = rect.height();
            int left = rect.left;
            int top = rect.top;

            // Edges count as inside; a touch outside the current compose rect is ignored.
            if ((!(normalizedX < left)) && (!(normalizedX > left + rectWidth)) && (!(normalizedY < top))&& (!(normalizedY > top + rectHeight))) {
                focusAt(x, y);
            }
        }
    }

    public void onPrimaryDataReceived(byte[] audioData, int sampleRate, int channelCount, long timestamp, int frameType, int cycleCount) {
        if (rgbProcessor == null) {
            // Only this source uses ReceiveStatistics instead of BaseDataSink around its
            // processor.
            rgbProcessor = new ReceiveStatistics(new NativeCameraVideoProcessor(bufferPool));
        }

        // timestamp is multiplied by 1,000,000 before packing, so 5 becomes 5,000,000.
        MediaPacket.RawFrame frame2 = PacketBuilder.buildAudioPacket(audioData, sampleRate, channelCount, timestamp * 1000000L, frameType, cycleCount);
        frame2.reserved = 1;
        // The native first-frame flag is consumed before the first packet is passed on.
        if (AppSettings.nativeFirstFramePending) {
            AppSettings.nativeFirstFramePending = false;
            recorderActivity.onNativeFirstFrameReceived();
        }

        rgbProcessor.accept(frame2);

        SourceStatus.current.nativeCamera = rgbProcessor.getState();
    }

    public void onSecondaryDataReceived(byte[] audioData, int sampleRate, int channelCount, long timestamp, int frameType, int cycleCount) {
        if (yuvProcessor == null) {
            yuvProcessor = new BaseDataSink(new NativeCameraVideoProcessor(bufferPool));
        }


        // Same packet as the primary path, apart from the reserved tag and the sink type.
        MediaPacket.RawFrame frame2 = PacketBuilder.buildAudioPacket(audioData, sampleRate, channelCount, timestamp * 1000000L, frameType, cycleCount);
        frame2.reserved = 16;

        yuvProcessor.accept(frame2);
        SourceStatus.current.secondaryCamera = yuvProcessor.getState();
    }

    public void enqueueFrame(MediaPacket.RawFrame frame2) {
        if (dataProcessor == null) {
            // This sink's state is not recorded in SourceStatus.
            dataProcessor = new BaseDataSink(new DeviceStateListener());
        }

        dataProcessor.accept(frame2);
    }

    public void setBufferSize(int subBufferSize) {
        bufferPool.resetStream(subBufferSize);
    }

    public void  startPool() {
        bufferPool.drainSubQueue();
    }

    /**
     * One thread runs the check right away and then every timeoutMs ms. It reads and clears the
     * flag for the next period, and posts EXTERNAL_NO_UVC_DATA when no frame arrived since the
     * last tick and a bus exists.
     */
    public void startUvcDataCheck() {
        // Repeated calls are no-ops while an executor exists.
        if (checkExecutor == null) {
            ThreadFactory factory = new NamedThreadFactory.Builder().name("uvc_data_check").build();
            checkExecutor = new ScheduledThreadPoolExecutor(1, factory);
            checkExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    boolean received;
                    // Reading and clearing share the monitor that onFrame2 holds when it sets the
                    // flag, so a frame arriving between them is not lost.
                    synchronized (VideoResourceManager.this) {
                        received = uvcDataReceived;
                        uvcDataReceived = false;
                    }
                    if (received || EventBusHelper.getInstance().getBus() == null) {
                        // data arrived since the last check, or no bus to report to
                    } else {
                        EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.EXTERNAL_NO_UVC_DATA);
                    }
                }
            }, 0L, timeoutMs, TimeUnit.MILLISECONDS);
        }
    }

    public void setListener(SettingsHelper listener) {
        this.listener = listener;
    }

    /**
     * Stores the frame size used by touch mapping and effect modules before the PiP, PBP and stats
     * layers are sized.
     */
    public void applyResolution(VideoRecorder cameraConfig, int width, int height) {
        frameHeight = height;
        frameWidth = width;
        PictureInPictureManager.getInstance().updateLayout(width, height);
        PbpModeManager.getInstance().setScreenSize(width, height);

        // PreviewStats is started only when it is not already running and
        // GlobalConstant.skipPreProcess is off.
        if (!PreviewStats.getInstance().isRunning() && !GlobalConstant.skipPreProcess) {
            PreviewStats.getInstance().init(recorderActivity, cameraConfig, width, height);
            PreviewStats.getInstance().start();
        }

        // Queues are initialized last, after the layouts have the new size.
        bufferPool.initQueues();
    }

    public void focusAt(float x, float y) {
        // Does nothing unless PiP is active; the aligned rect is centered on the mapped touch and
        // clamped inside the frame.
        if (!PictureInPictureManager.getInstance().isPipActive()) {
            return;
        }
        Rect alignedRect = PictureInPictureManager.getInstance().getAlignedComposeRect();
        int rectWidth = alignedRect.width();
        int rectHeight = alignedRect.height();
        float normalizedX = (float) frameWidth * x / (float) AppSettings.previewWidth;
        float normalizedY = (float) frameHeight * y / (float) AppSettings.previewHeight;
        // Example: frame 1920x1080, preview 960x540, rect 640x360, touch (900,500) maps to
        // (1800,1000); the rect would reach 2120 and 1180, so it is clamped to x=1280, y=720.
        float offsetX = normalizedX - (float) (rectWidth >> 1);
        float offsetY = normalizedY - (float) (rectHeight >> 1);
        float finalX;
        if (offsetX < 0.0F) {
            finalX = 0.0F;
        } else if (normalizedX + (float) (rectWidth >> 1) > (float) frameWidth) {
            finalX = (float) frameWidth - (float) rectWidth;
        } else {
            finalX = offsetX;
        }

        if (offsetY < 0.0F) {
            offsetY = 0.0F;
        } else {
            float yRight = normalizedY + (float) (rectHeight >> 1);
            if (yRight > (float) frameHeight) {
                offsetY = (float) frameHeight - (float) rectHeight;
            }
        }

        // Round odd offsets up to an even coordinate
        int adjustedX = (int) finalX;
        // The cast truncates first, so 101.7 becomes 101 and then 102.
        if (adjustedX % 2 != 0) {
            ++adjustedX;
        }
        float adjustedFinalX = (float) adjustedX;

        int adjustedOffsetY = (int) offsetY;
        if (adjustedOffsetY % 2 != 0) {
            ++adjustedOffsetY;
        }
        float adjustedOffsetYF = (float) adjustedOffsetY;

        // Width and height are passed unchanged; only the top-left corner moves.
        PictureInPictureManager.getInstance().applyComposeRegion((int) adjustedFinalX,
                (int) adjustedOffsetYF, rectWidth, rectHeight);
    }

    /**
     * Starts picture-in-picture: first the manager, then the controller's PiP path.
     */
    public void releaseCamera() {
        PictureInPictureManager.getInstance().start();
        bufferPool.startPip();

    }

    public void startBackgroundProcess(String filterConfig) {

        // Composing starts before the effect module is built with the current frame size.
        bufferPool.startCompose();
        EffectManager.getInstance().initModule(filterConfig, recorderActivity, frameWidth, frameHeight);
        Logger4.debug(TAG, "startBackGroundProcessThread: " + filterConfig);
    }

    public void startPbp() {
        // Only starts composing on the controller; PbpModeManager is not touched here.
        bufferPool.startCompose();
        Logger4.debug(TAG, "startPBP:");
    }

    public void stopRecordingPipeline() {
        // Stops stats collection, then clears the controller's queues.
        PreviewStats.getInstance().stop();
        bufferPool.clearQueues();
    }

    public void stopAllBackgroundProcesses() {
        // Returns without resetting anything when no effect module is enabled.
        if (!EffectManager.getInstance().isAnyEnabled()) {
            return;
        }
        bufferPool.stopAndReset();
        EffectManager.getInstance().resetAll();
        Logger4.debug(TAG, "stopAllBackGroundProcessThread: ");
    }
}
