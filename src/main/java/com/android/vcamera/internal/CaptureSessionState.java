/*
 * Manages one camera capture session across several physical camera ids. For each reprocess group
 * it creates ImageReaders, wraps them in BufferedImageReader, and indexes their surfaces and
 * streams by physical id in both directions. The session lifecycle callbacks store the latest
 * CameraCaptureSession and forward the event to the mode callback. The first configuration also
 * adds a reference to a shared session manager and starts pre-creation on a background executor.
 * Every operation on the session is posted as a message to handler and runs in handleMessage on
 * the thread of handlerLooper. capture and setRepeatingRequest block in postAndWait and then
 * return the lastResult value that the handler thread wrote.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CaptureSessionState extends CameraSessionHost implements Handler.Callback {
    private static final String TAG = "RawVifCameraCaptureSession";

    /**
     * Message codes posted to handler; handleMessage dispatches on them.
     */
    private static final int MSG_CLOSE = 1;
    private static final int MSG_CAPTURE = 2;
    private static final int MSG_VIF_CAPTURE = 3;
    private static final int MSG_VIF_CAPTURE_BURST = 4;
    private static final int MSG_SET_REPEATING_REQUEST = 5;
    private static final int MSG_STOP_REPEATING = 6;
    private static final int MSG_ABORT_CAPTURES = 7;
    private static final int MSG_RELEASE_SURFACE = 8;

    /**
     * Closed when MSG_CLOSE is handled.
     */
    public final CameraSession2 config;
    /**
     * Cleared in onClosed; after that, onReady logs an error instead of forwarding.
     */
    public VCameraModeCallback stateCallback;
    /**
     * Global parameters of the session's requests, by key name.
     */
    public final HashMap extras = new HashMap();
    /**
     * Handler on handlerLooper with this class as its callback, so every posted operation runs
     * handleMessage on that looper's thread.
     */
    public final Handler handler;
    /**
     * Handler without a callback; it is passed to the camera so that capture callbacks arrive on
     * callbackLooper.
     */
    public final Handler callbackHandler;

    /**
     * Identity hash taken at construction; used only to tag log lines.
     */
    public final int instanceId = hashCode();

    /**
     * Null until the first lifecycle callback, and replaced by each later one. While it is null,
     * handleMessage refuses every message except MSG_CLOSE.
     */
    public CameraCaptureSession captureSession = null;
    /**
     * The caller resets it before posting, the handler thread writes it, and the caller reads it
     * after postAndWait. If the call was skipped or threw, the caller gets the reset value back.
     */
    public int lastResult = -1;
    // hal层CaptureSession返回参数，-1表示异常

    // physicalId string -> List<Surface>
    public final HashMap<String, List<Surface>> surfacesByPhysicalId = new HashMap<>();

    // surface -> physicalId string
    public final HashMap<Surface, String> physicalIdBySurface = new HashMap<>();
    // physicalId string -> List<BufferedImageReader>
    public final HashMap<String, List<BufferedImageReader>> streamsByPhysicalId = new HashMap<>();

    // BufferedImageReader -> physicalId string
    public final HashMap<BufferedImageReader, String> physicalIdByStream = new HashMap<>();

    // 存放所有可以访问的BufferedImageReader
    public final ArrayList<BufferedImageReader> allStreams = new ArrayList<>();

    // 存放所有可以使用的Surface
    public final ArrayList<Surface> allSurfaces = new ArrayList<>();

    /**
     * Physical ids in the order their groups were added, with no repeats.
     */
    public final ArrayList<String> physicalIds = new ArrayList<>();
    // surface -> BufferedImageReader
    public final HashMap<Surface, BufferedImageReader> streamBySurface = new HashMap<>();
    /**
     * The map passed in; addStreamInfo takes its first non-null value to decide whether the
     * readers are preview readers.
     */
    public final HashMap<String, InputStreamConfiguration> streamInfos;

    /**
     * compareAndSet pairs the one-time add-ref in onConfigured with the single release in close,
     * so each transition happens once.
     */
    public final AtomicBoolean configured = new AtomicBoolean(false);

    public CaptureSessionState(
            CameraSession2 config,
            HashMap<String, InputStreamConfiguration> streamInfos,
            List<ReprocessGroup> vifStreamInfos,
            VCameraModeCallback stateCallback,
            Looper handlerLooper,
            Looper callbackLooper) {
        this.config = config;
        this.stateCallback = stateCallback;
        this.streamInfos = streamInfos;
        // Every group must use a distinct physicalId; a repeated id is rejected in
        // addStreamInfo.
        vifStreamInfos.forEach(vifStreamInfo -> addStreamInfo(streamInfos, vifStreamInfo));

        // Created after all groups are added; messages posted to it run on the thread of
        // handlerLooper.
        this.handler = new Handler(handlerLooper, this);
        this.callbackHandler = new Handler(callbackLooper);
    }

    public void addStreamInfo(HashMap<String, InputStreamConfiguration> streamInfos, ReprocessGroup vifStreamInfo) {
        String physicalId = vifStreamInfo.physicalId;
        ArrayList<Size> sizes = vifStreamInfo.sizes;
        ArrayList<Integer> formats = vifStreamInfo.formats;
        Handler handler = vifStreamInfo.handler;

        // Index i pairs sizes[i] with formats[i], so the two lists must have the same length. On a
        // mismatch the method reports through throwRuntime and returns before creating anything.
        if (sizes.size() != formats.size()) {
            VCameraLog.throwRuntime("stream's size and format numbers should be equaled");
            return;
        }

        ArrayList<Surface> surfaces = new ArrayList<>();
        ArrayList<BufferedImageReader> streams = new ArrayList<>();
        InputStreamConfiguration streamInfo = null;
        // Takes the first non-null value in the map's iteration order; its callback's saved flag
        // marks every reader of this group as a preview reader.
        for (Map.Entry<String, InputStreamConfiguration> entry : streamInfos.entrySet()) {
            streamInfo = entry.getValue();
            if (streamInfo != null) {
                break;
            }
        }
        boolean isPreview = streamInfo.stateCallback.saved;
        for (int i = 0; i < sizes.size(); i++) {
            Size size = sizes.get(i);
            int format = formats.get(i);

            // One ImageReader per size and format pair, each holding up to maxImages images. For
            // example, two sizes and two formats give two readers and two surfaces for this
            // physical id.
            ImageReader imageReader = ImageReader.newInstance(
                    size.getWidth(), size.getHeight(),
                    format, vifStreamInfo.maxImages);

            BufferedImageReader bufferedImageReader = new BufferedImageReader(imageReader, isPreview,
                    handler);
            streams.add(bufferedImageReader);

            Surface capSurface = bufferedImageReader.readerHolder.imageReader.getSurface();
            surfaces.add(capSurface);

            VCameraLog.logDebug(TAG,
                    "current physicalId: " + physicalId
                            + " surface:" + capSurface
                            + " size:" + size);

            // The three reverse maps are filled for each surface, so a lookup by surface or by
            // stream finds its id and its reader.
            physicalIdBySurface.put(capSurface, physicalId);

            physicalIdByStream.put(bufferedImageReader, physicalId);

            streamBySurface.put(capSurface, bufferedImageReader);
        }

        // By this point the reverse maps already hold this call's surfaces. A repeated id only
        // skips the forward maps, allSurfaces, allStreams and physicalIds.
        if (surfacesByPhysicalId.get(physicalId) != null) {
            VCameraLog.throwRuntime("illegal vifStreamInfo");
            return;
        }

        if (streamsByPhysicalId.get(physicalId) != null) {
            VCameraLog.throwRuntime("illegal vifStreamInfo");
            return;
        }

        // getSurfacesForPhysicalId reads from these forward maps.
        streamsByPhysicalId.put(vifStreamInfo.physicalId, streams);
        // physicalId 对应的所有surface
        surfacesByPhysicalId.put(vifStreamInfo.physicalId, surfaces);
        this.allSurfaces.addAll(surfaces);
        this.allStreams.addAll(streams);

        if(!physicalIds.contains(physicalId)){
            physicalIds.add(physicalId);
        }
    }

    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {

        VCameraLog.logLifecycleSession(TAG, " onConfigured session: " + cameraCaptureSession);

        // The session is stored before the callback runs, so getCaptureSession already returns it
        // inside onSessionConfigured.
        this.captureSession = cameraCaptureSession;
        ((VCameraModeCallback) stateCallback).onSessionConfigured(this);
        // Runs only on the first configuration, or on the first one after close has reset the
        // flag. The manager's add-ref goes through its command executor, and pre-creation runs on
        // the background executor, not on this callback thread.
        if (this.configured.compareAndSet(false, true)) {
            BaseSessionManager manager = ReprocessorFactory.createForType();
            VCameraLog.logDebug("ReprocessModule_BatchCreatedSessionManager", "addRef");
            TimerCommandExecutor executor = manager.commandExecutor;
            executor.submit(new BatchSessionRefCounter(manager));

            Executor normalExecutor = ExecutorProvider3.getInstance().backgroundExecutor();
            normalExecutor.execute(new PreCreateReprocessReceiver(this)::action);
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        VCameraLog.logError(TAG, " onConfigureFailed session: " + cameraCaptureSession);
        // configured is left unchanged here, so a failed configuration adds no manager reference
        // and close releases nothing.
        this.captureSession = cameraCaptureSession;
        ((VCameraModeCallback) stateCallback).onSessionConfigureFailed();
    }

    @Override
    public void onReady(CameraCaptureSession session) {
        VCameraLog.logLifecycleSession(TAG, " onReady session: " + session);
        this.captureSession = session;
        // The field is read once, so the null check and the call use the same value.
        VCameraModeCallback stateCallback = this.stateCallback;
        if (null != stateCallback) {
            ((VCameraModeCallback) stateCallback).onSessionReady();
        } else {
            VCameraLog.logError(TAG, "[Instance: " + this.instanceId + "] onReady stateCallback isNull");
        }
    }

    @Override
    public void onActive(CameraCaptureSession cameraCaptureSession) {
        VCameraLog.logLifecycleSession(TAG, " onActive session: " + cameraCaptureSession);
        this.captureSession = cameraCaptureSession;
        ((VCameraModeCallback) stateCallback).onSessionActive();
    }

    @Override
    public void onCaptureQueueEmpty(CameraCaptureSession cameraCaptureSession) {
        this.captureSession = cameraCaptureSession;
        Log.d("VCameraMode", " onCaptureQueueEmpty " + ((VCameraModeCallback) stateCallback).hashCode());
    }

    @Override
    public void onClosed(CameraCaptureSession cameraCaptureSession) {
        VCameraLog.logLifecycleSession(TAG, " onClosed session: " + cameraCaptureSession);
        this.captureSession = cameraCaptureSession;
        ((VCameraModeCallback) stateCallback).onSessionClosed();
        // Cleared only after the mode callback has been told the session is closed.
        stateCallback = null;
    }

    @Override
    public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
        VCameraLog.logLifecycleSession(TAG, " onSurfacePrepared session: " + session);
        this.captureSession = session;
        ((VCameraModeCallback) stateCallback).onSessionSurfacePrepared();
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            // MSG_CLOSE does not use the session, so it is handled even when no session exists yet.
            if (this.captureSession == null && message.what != MSG_CLOSE) {
                VCameraLog.logError(TAG, "[Instance: " + this.instanceId + "] Failed to handle message[" + message.what + "]: Session must not be null");
                return false;
            }
            // The blocking callers rely on this switch running on the handler thread before the
            // wake-up runnable that postAndWait queues after it.
            switch (message.what) {
                case MSG_SET_REPEATING_REQUEST:
                    VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_SET_REPEATING_REQUEST");
                    // The holder carries the request data as primary, the wrapped listener as
                    // secondary, and the callback handler.
                    ComponentHolder hold = (ComponentHolder) message.obj;
                    DebugMonitor.getInstance().monitorRepeating(hold.primary.captureRequest, TAG + " MSG_SET_REPEATING_REQUEST");
                    // setRepeatingRequest returns the sequence id of the request; the waiting
                    // caller reads it back through lastResult.
                    lastResult = captureSession.setRepeatingRequest(
                            hold.primary.captureRequest,
                            hold.secondary,
                            hold.callbackHandler);
                    break;
                case MSG_STOP_REPEATING:
                    VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_STOP_REPEATING E");
                    captureSession.stopRepeating();
                    VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_STOP_REPEATING X");
                    break;
                case MSG_CAPTURE:
                    VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_CAPTURE E");
                    ComponentHolder captureHolder = (ComponentHolder) message.obj;
                    DebugMonitor.getInstance().monitorCapture(captureHolder.primary.captureRequest, TAG + " MSG_CAPTURE");
                    lastResult = captureSession.capture(
                            captureHolder.primary.captureRequest,
                            captureHolder.secondary,
                            captureHolder.callbackHandler);
                    VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_CAPTURE X");
                    break;
                case MSG_ABORT_CAPTURES:
                    VCameraLog.logLifecycleSession(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_ABORT_CAPTURES E");
                    GuardManager.getInstance().logGuardInfo(this + " RawVifSession captureSession abortCaptures E", CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                    captureSession.abortCaptures();
                    GuardManager.getInstance().logGuardInfo(this + " RawVifSession captureSession abortCaptures X", CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                    VCameraLog.logLifecycleSession(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_ABORT_CAPTURES X");
                    break;
                case MSG_VIF_CAPTURE:
                    VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_VIF_CAPTURE E");
                    CaptureSessionParams vifParams = (CaptureSessionParams) message.obj;
                    CaptureRequestData data = vifParams.surfaces.get(0);
                    break;
                case MSG_VIF_CAPTURE_BURST:
                    CaptureSessionParams burstParams = (CaptureSessionParams) message.obj;
                    // The first request's tag is a StampedState, and its timestamp serves as the
                    // id for every log and trace line of this burst.
                    long id = ((StampedState) burstParams.surfaces.get(0).tag).timestamp;
                    VCameraLog.logCaptureWithId(TAG, id, " send capture burst request to hal E.");
                    AutoAnalyseLogger.logEnter(id, 3L, "send capture burst request to hal E.");
                    List<CaptureRequestData> capturesData = burstParams.surfaces;
                    ArrayList<CaptureRequest> requests = new ArrayList<>();
                    int total = capturesData.size();
                    // Requests keep their order, and each one is reported to the debug monitor
                    // together with its index and the burst total.
                    for (int index = 0; index < total; index++) {
                        CaptureRequestData captureData = capturesData.get(index);
                        DebugMonitor.getInstance().monitorCapture(captureData.captureRequest,
                                TAG + " MSG_VIF_CAPTURE_BURST"
                                        + " total:" + total
                                        + " index:" + index);
                        requests.add(captureData.captureRequest);
                    }
                    GuardManager.getInstance().logGuardTrace("Raw send capture burst request to hal ", id);
                    // The whole list is submitted as a single burst; its callbacks go to the
                    // VifCaptureCallback wrapper on the handler chosen in captureBurst.
                    lastResult = captureSession.captureBurst(
                            requests,
                            burstParams.callback,
                            burstParams.handler);
                    VCameraLog.logCaptureWithId(TAG, id, " send capture burst request to hal X.");
                    AutoAnalyseLogger.logExit(id, 3L, "send capture burst request to hal X.");
                    AutoAnalyseLogger.logEnter(id, 5L, "send capture result E.");
                    break;
                // Handled even without a session. It resets the monitor, closes every stream and
                // releases pooled images before closing the session config.
                case MSG_CLOSE:
                    GuardManager.getInstance().logGuardInfo(this + " RawVifSession camera captureSession close E", CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                    DebugMonitor.getInstance().sessionMonitor.reset();
                    allStreams.forEach(BufferedImageReader::close);
                    ImageSources.DEFAULT.releaseAllImages(32);
                    CameraSession2 cameraSession = this.config;
                    if (cameraSession != null) {
                        cameraSession.close();
                    }
                    GuardManager.getInstance().logGuardInfo(this + " RawVifSession camera captureSession close X", CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                    VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle message: MSG_CLOSE");
                    break;
            }

        } catch (Exception e) {
            VCameraLog.logWarning(TAG, "[Instance: " + this.instanceId + "] Failed to handle message[" + message.what + "]: " + e.getMessage());
            e.printStackTrace();
        }
        // Returning false lets Handler call its own handleMessage as well, which a plain Handler
        // leaves empty.
        return false;
    }

    @Override
    public List<String> getPhysicalIds() {
        return physicalIds;
    }

    @Override
    public HashMap getParameterMap() {
        return extras;
    }

    @Override
    public CameraSession2 getConfig() {
        return config;
    }

    @Override
    public List<Surface> getSurfacesForPhysicalId(String physicalId) {
        List<Surface> surfaces = surfacesByPhysicalId.get(physicalId);
        // An unknown id and an id with an empty list are both reported through throwRuntime.
        if (surfaces == null || surfaces.isEmpty()) {
            VCameraLog.throwRuntime("physicalId: " + physicalId + " do not belonging to this session");
        }
        return surfaces;
    }

    @Override
    public String getPhysicalIdForSurface(Surface surface) {
        String physicalId = physicalIdBySurface.get(surface);
        if (physicalId == null) {
            VCameraLog.throwRuntime("surface: " + surface + " do not belonging to this session");
        }
        return physicalId;
    }

    @Override
    public List<Surface> getAllSurfaces() {
        return allSurfaces;
    }

    @Override
    public BufferedImageReader getStreamForSurface(Surface surface) {
        BufferedImageReader stream = streamBySurface.get(surface);
        // Returns null with a warning instead of failing; captureBurst calls setPendingCount on
        // the returned stream.
        if (stream == null) {
            VCameraLog.logWarning(TAG, "surface: " + surface + " is not a capture surface");
        }
        return stream;
    }

    @Override
    public void close() {
        // MSG_CLOSE is queued without waiting for it. The manager is released on the calling
        // thread at once, and only if onConfigured had added its reference.
        handler.obtainMessage(MSG_CLOSE).sendToTarget();
        if (configured.compareAndSet(true, false)) {
            BaseSessionManager manager = ReprocessorFactory.createForType();
            manager.close();
        }
    }

    @Override
    public void releaseSurface(Surface surface) {
        // postAndWait returns only after the handler thread has moved past this message.
        handler.obtainMessage(MSG_RELEASE_SURFACE, surface).sendToTarget();
        postAndWait();
    }

    @Override
    public CameraCaptureSession getCaptureSession() {
        return this.captureSession;
    }

    @Override
    public int setRepeatingRequest(CaptureConfig config) {
        // Feature tags are applied to the builder before it produces the request data; with no
        // builder the method returns -1 without posting.
        if (null != config.requestBuilder) {
            AlgoFeatureUtils.applyFeatureTags(config.requestBuilder);
            return setRepeatingRequest(config.requestBuilder.getCaptureSession(), config.callback);
        }
        return -1;
    }

    @Override
    public int capture(CaptureConfig config) {
        if (null != config.requestBuilder) {
            AlgoFeatureUtils.applyFeatureTags(config.requestBuilder);
            CaptureRequestData requestData = config.requestBuilder.getCaptureSession();
            PlaybackEventListener cbk = config.callback;
            VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] capture called with: request: " + requestData + " callback: " + cbk);

            LogUtil.appendAndLog(new StringBuilder().append("[Instance: "), this.instanceId, "] Send message: MSG_CAPTURE", TAG);
            lastResult = -1;
            CameraCaptureCallback wrapper = null;
            // Without a listener, the camera receives a null callback.
            if (cbk != null) {
                wrapper = new CameraCaptureCallback(this, cbk, requestData);
            }
            handler.obtainMessage(MSG_CAPTURE,
                    new ComponentHolder(requestData,
                            wrapper,
                            callbackHandler)).sendToTarget();
            // The caller blocks until handleMessage has run the capture, then returns the id it
            // stored. For example, the caller posts MSG_CAPTURE and then the wake-up runnable; the
            // handler thread sets lastResult to the returned id, runs the runnable, and the caller
            // returns that id. Calling this from the handler thread itself would block forever.
            postAndWait();
            return lastResult;
        }
        return -1;
    }

    @Override
    public int setRepeatingRequest(
            CaptureRequestData requestData,
            PlaybackEventListener cbk) {
        LogUtil.appendAndLog(new StringBuilder().append("[Instance: "), this.instanceId, "] Send message: MSG_SET_REPEATING_REQUEST", TAG);
        lastResult = -1;
        CameraCaptureCallback wrapper = null;
        if (cbk != null) {
            wrapper = new CameraCaptureCallback(this, cbk, requestData);
        }
        handler.obtainMessage(MSG_SET_REPEATING_REQUEST,
                new ComponentHolder(requestData,
                        wrapper,
                        callbackHandler)).sendToTarget();
        postAndWait();
        return lastResult;
    }

    @Override
    public void captureBurst(
            List<CaptureRequestData> capturesData,
            PlaybackEventListener cbk) {
        VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Send message: MSG_VIF_CAPTURE_BURST");
        // A wrapper is always created, even when cbk is null.
        VifCaptureCallback wrapper = new VifCaptureCallback(this, cbk, capturesData);
        // Only the first request's surfaces are read. Each stream is told to expect one image per
        // request; a burst of 4 sets a pending count of 4 on every surface of the first request.
        List<Surface> surfaces = (List<Surface>) capturesData.get(0).surfaces;
        for (Surface surface : surfaces) {
            BufferedImageReader stream = getStreamForSurface(surface);
            stream.setPendingCount(capturesData.size());
        }
        // Unlike capture, this call does not wait, so lastResult is set later on the handler
        // thread and is not returned.
        handler.obtainMessage(MSG_VIF_CAPTURE_BURST, new CaptureSessionParams(capturesData, wrapper, callbackHandler)).sendToTarget();
        CaptureStatsMonitor.getInstance().onCapture(capturesData.size());
    }

    @Override
    public void abortCaptures() {
        LogUtil.appendAndLog(new StringBuilder().append("[Instance: "), this.instanceId, "] Send message: MSG_ABORT_CAPTURES", TAG);
        handler.obtainMessage(MSG_ABORT_CAPTURES).sendToTarget();
    }

    @Override
    public void stopRepeating() {
        LogUtil.appendAndLog(new StringBuilder().append("[Instance: "), this.instanceId, "] stopRepeating called", TAG);
        // Skips queueing a second stop while one is still waiting in the queue; a stop that is
        // already running does not count.
        if (!handler.hasMessages(MSG_STOP_REPEATING)) {
            LogUtil.appendAndLog(new StringBuilder().append("[Instance: "), this.instanceId, "] Send message: MSG_STOP_REPEATING", TAG);
            handler.sendEmptyMessage(MSG_STOP_REPEATING);
        }
    }

    @Override
    public void abortCaptureAsap() {

        try {
            // On the handler thread it aborts directly, ahead of any messages already queued. From
            // other threads it falls back to posting MSG_ABORT_CAPTURES, which runs after those
            // messages.
            if (handler.getLooper().isCurrentThread()) {
                VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle abortCaptureASAP E");
                CameraCaptureSession captureSession = this.captureSession;
                if (captureSession != null) {
                    captureSession.abortCaptures();
                }
                VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] Handle abortCaptureASAP X");
            } else {
                VCameraLog.logError(TAG, "[Instance: " + this.instanceId + "] abortCapture from other thread. need post");
                abortCaptures();
            }
        } catch (Exception e) {
            VCameraLog.logWarning(TAG, "[Instance: " + this.instanceId + "] Failed to handle [abortCaptureASAP]: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void drain() {
        // Runs on the calling thread, not through the handler.
        allStreams.forEach(BufferedImageReader::drain);
    }

    // Blocks until the handler thread has processed everything posted before this call.
    public void postAndWait() {
        // A new lock object for each call, so concurrent waiters never wake each other.
        Object lock = new Object();
        Runnable r = () -> {
            synchronized (lock) {
                lock.notifyAll();
            }
        };

        // The post happens while the lock is held, and the runnable must take the same lock before
        // it can notify. Its notifyAll can therefore run only after wait has released the lock,
        // and no wake-up is lost. Messages posted earlier run first because the queue is in order.
        synchronized (lock) {
            handler.post(r);
            try {
                lock.wait();
            } catch (InterruptedException ex) {
                // On interrupt, the method reports through throwRuntime and stops waiting; the
                // runnable stays queued.
                VCameraLog.throwRuntime(ex.getMessage());
                return;
            }
        }
    }
}
