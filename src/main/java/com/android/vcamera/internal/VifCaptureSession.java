package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Wraps the camera2 capture session of a YUV VIF mode (session types 1 and 2). Each capture group
 * gets one reader per size/format pair; the raw VIF counterpart with reprocess streams is
 * CaptureSessionState. Session calls are queued as messages and run in handleMessage on the
 * handlerLooper thread. Capture callbacks are delivered on callbackLooper.
 */
public final class VifCaptureSession extends CameraSessionHost implements Handler.Callback {
    private static final String TAG = "VifCameraCaptureSessionImpl";

    private static final int MSG_CLOSE = 1;
    private static final int MSG_CAPTURE = 2;
    private static final int MSG_VIF_CAPTURE_BURST = 4;
    private static final int MSG_SET_REPEATING_REQUEST = 5;
    private static final int MSG_STOP_REPEATING = 6;
    private static final int MSG_ABORT_CAPTURES = 7;

    public final CameraSession2 config;
    public VCameraModeCallback stateCallback;
    /**
     * Global parameters of the session's requests, by key name.
     */
    public final HashMap extras = new HashMap();
    public final Handler handler;
    public final Handler callbackHandler;
    public final int instanceId = hashCode();

    public CameraCaptureSession captureSession = null;
    /**
     * Written on the handler thread and read by the caller after postAndWait; -1 when the message
     * was dropped or failed.
     */
    public int lastResult = -1;

    public final HashMap<String, List<Surface>> surfacesByPhysicalId = new HashMap<>();
    public final HashMap<Surface, String> physicalIdBySurface = new HashMap<>();
    public final HashMap<Surface, BufferedImageReader> streamBySurface = new HashMap<>();
    public final ArrayList<BufferedImageReader> allStreams = new ArrayList<>();
    public final ArrayList<Surface> allSurfaces = new ArrayList<>();
    public final ArrayList<String> physicalIds = new ArrayList<>();

    public VifCaptureSession(CameraSession2 config, List captureGroups, VCameraModeCallback stateCallback,
                             Looper handlerLooper, Looper callbackLooper) {
        this.config = config;
        this.stateCallback = stateCallback;
        for (Object group : captureGroups) {
            addGroup((ReprocessGroup) group);
        }
        this.handler = new Handler(handlerLooper, this);
        this.callbackHandler = new Handler(callbackLooper);
    }

    /**
     * One reader per size/format pair of the group, indexed by surface and physical id. A physical
     * id may appear in one group only.
     */
    public void addGroup(ReprocessGroup group) {
        String physicalId = group.physicalId;
        if (surfacesByPhysicalId.get(physicalId) != null) {
            VCameraLog.throwRuntime("illegal vifStreamInfo");
            return;
        }
        ArrayList<Surface> surfaces = new ArrayList<>();
        for (int i = 0; i < group.sizes.size(); i++) {
            Size size = group.sizes.get(i);
            ImageReader imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(),
                    group.formats.get(i), group.maxImages);
            BufferedImageReader stream = new BufferedImageReader(imageReader, false, group.handler);
            Surface surface = stream.readerHolder.imageReader.getSurface();
            VCameraLog.logDebug(TAG, "current physicalId: " + physicalId + " surface:" + surface + " size:" + size);
            surfaces.add(surface);
            physicalIdBySurface.put(surface, physicalId);
            streamBySurface.put(surface, stream);
            allStreams.add(stream);
        }
        surfacesByPhysicalId.put(physicalId, surfaces);
        allSurfaces.addAll(surfaces);
        if (!physicalIds.contains(physicalId)) {
            physicalIds.add(physicalId);
        }
    }

    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
        VCameraLog.logLifecycleSession(TAG, " onConfigured session: " + cameraCaptureSession);
        this.captureSession = cameraCaptureSession;
        stateCallback.onSessionConfigured(this);
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        VCameraLog.logError(TAG, " onConfigureFailed session: " + cameraCaptureSession);
        this.captureSession = cameraCaptureSession;
        stateCallback.onSessionConfigureFailed();
    }

    @Override
    public void onReady(CameraCaptureSession session) {
        VCameraLog.logLifecycleSession(TAG, " onReady session: " + session);
        this.captureSession = session;
        VCameraModeCallback stateCallback = this.stateCallback;
        if (stateCallback != null) {
            stateCallback.onSessionReady();
        } else {
            VCameraLog.logError(TAG, "[Instance: " + this.instanceId + "] onReady stateCallback isNull");
        }
    }

    @Override
    public void onActive(CameraCaptureSession cameraCaptureSession) {
        VCameraLog.logLifecycleSession(TAG, " onActive session: " + cameraCaptureSession);
        this.captureSession = cameraCaptureSession;
        stateCallback.onSessionActive();
    }

    @Override
    public void onClosed(CameraCaptureSession cameraCaptureSession) {
        VCameraLog.logLifecycleSession(TAG, " onClosed session: " + cameraCaptureSession);
        this.captureSession = cameraCaptureSession;
        stateCallback.onSessionClosed();
        stateCallback = null;
    }

    @Override
    public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
        VCameraLog.logLifecycleSession(TAG, " onSurfacePrepared session: " + session);
        this.captureSession = session;
        stateCallback.onSessionSurfacePrepared();
    }

    /**
     * Runs on the handler thread. Exceptions are logged and swallowed.
     */
    @Override
    public boolean handleMessage(Message message) {
        try {
            if (this.captureSession == null) {
                VCameraLog.logError(TAG, "[Instance: " + this.instanceId + "] Failed to handle message[" + message.what + "]: Session must not be null");
                return false;
            }
            switch (message.what) {
                case MSG_SET_REPEATING_REQUEST:
                    ComponentHolder hold = (ComponentHolder) message.obj;
                    DebugMonitor.getInstance().monitorRepeating(hold.primary.captureRequest, TAG + " MSG_SET_REPEATING_REQUEST");
                    lastResult = captureSession.setRepeatingRequest(hold.primary.captureRequest, hold.secondary, hold.callbackHandler);
                    break;
                case MSG_STOP_REPEATING:
                    captureSession.stopRepeating();
                    break;
                case MSG_CAPTURE:
                    ComponentHolder capture = (ComponentHolder) message.obj;
                    DebugMonitor.getInstance().monitorCapture(capture.primary.captureRequest, TAG + " MSG_CAPTURE");
                    lastResult = captureSession.capture(capture.primary.captureRequest, capture.secondary, capture.callbackHandler);
                    break;
                case MSG_ABORT_CAPTURES:
                    captureSession.abortCaptures();
                    break;
                case MSG_VIF_CAPTURE_BURST:
                    CaptureSessionParams burst = (CaptureSessionParams) message.obj;
                    ArrayList<CaptureRequest> requests = new ArrayList<>();
                    int total = burst.surfaces.size();
                    for (int index = 0; index < total; index++) {
                        CaptureRequest request = burst.surfaces.get(index).captureRequest;
                        DebugMonitor.getInstance().monitorCapture(request, TAG + " MSG_VIF_CAPTURE_BURST total:" + total + " index:" + index);
                        requests.add(request);
                    }
                    lastResult = captureSession.captureBurst(requests, burst.callback, burst.handler);
                    break;
                case MSG_CLOSE:
                    DebugMonitor.getInstance().sessionMonitor.reset();
                    // Readers are closed before the session is closed.
                    allStreams.forEach(BufferedImageReader::close);
                    captureSession.close();
                    break;
            }
        } catch (Exception e) {
            VCameraLog.logWarning(TAG, "[Instance: " + this.instanceId + "] Failed to handle message[" + message.what + "]: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int capture(CaptureConfig config) {
        if (null != config.requestBuilder) {
            AlgoFeatureUtils.applyFeatureTags(config.requestBuilder);
            CaptureRequestData requestData = config.requestBuilder.getCaptureSession();
            PlaybackEventListener cbk = config.callback;
            lastResult = -1;
            CameraCaptureCallback wrapper = cbk != null ? new CameraCaptureCallback(this, cbk, requestData) : null;
            handler.obtainMessage(MSG_CAPTURE, new ComponentHolder(requestData, wrapper, callbackHandler)).sendToTarget();
            postAndWait();
            return lastResult;
        }
        return -1;
    }

    @Override
    public void captureBurst(List<CaptureRequestData> capturesData, PlaybackEventListener cbk) {
        VifCaptureCallback wrapper = new VifCaptureCallback(this, cbk, capturesData);
        // Every request of the burst is expected to target the surfaces of the first one.
        List<Surface> surfaces = (List<Surface>) capturesData.get(0).surfaces;
        for (Surface surface : surfaces) {
            BufferedImageReader stream = getStreamForSurface(surface);
            stream.setPendingCount(capturesData.size());
        }
        handler.obtainMessage(MSG_VIF_CAPTURE_BURST, new CaptureSessionParams(capturesData, wrapper, callbackHandler)).sendToTarget();
    }

    @Override
    public int setRepeatingRequest(CaptureConfig config) {
        if (null != config.requestBuilder) {
            AlgoFeatureUtils.applyFeatureTags(config.requestBuilder);
            return setRepeatingRequest(config.requestBuilder.getCaptureSession(), config.callback);
        }
        return -1;
    }

    @Override
    public int setRepeatingRequest(CaptureRequestData requestData, PlaybackEventListener cbk) {
        lastResult = -1;
        CameraCaptureCallback wrapper = cbk != null ? new CameraCaptureCallback(this, cbk, requestData) : null;
        handler.obtainMessage(MSG_SET_REPEATING_REQUEST, new ComponentHolder(requestData, wrapper, callbackHandler)).sendToTarget();
        postAndWait();
        return lastResult;
    }

    @Override
    public void stopRepeating() {
        if (!handler.hasMessages(MSG_STOP_REPEATING)) {
            handler.sendEmptyMessage(MSG_STOP_REPEATING);
        }
    }

    @Override
    public void abortCaptures() {
        handler.obtainMessage(MSG_ABORT_CAPTURES).sendToTarget();
    }

    @Override
    public void abortCaptureAsap() {
        // On the handler thread the abort runs at once; from other threads it is queued.
        if (handler.getLooper().isCurrentThread()) {
            CameraCaptureSession captureSession = this.captureSession;
            if (captureSession != null) {
                try {
                    captureSession.abortCaptures();
                } catch (Exception e) {
                    VCameraLog.logWarning(TAG, "[Instance: " + this.instanceId + "] Failed to handle [abortCaptureASAP]: " + e.getMessage());
                }
            }
        } else {
            abortCaptures();
        }
    }

    @Override
    public void close() {
        handler.obtainMessage(MSG_CLOSE).sendToTarget();
    }

    @Override
    public CameraSession2 getConfig() {
        return config;
    }

    @Override
    public CameraCaptureSession getCaptureSession() {
        return captureSession;
    }

    @Override
    public HashMap getParameterMap() {
        return extras;
    }

    @Override
    public List<String> getPhysicalIds() {
        return physicalIds;
    }

    @Override
    public List<Surface> getAllSurfaces() {
        return allSurfaces;
    }

    @Override
    public List<Surface> getSurfacesForPhysicalId(String physicalId) {
        List<Surface> surfaces = surfacesByPhysicalId.get(physicalId);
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
    public BufferedImageReader getStreamForSurface(Surface surface) {
        BufferedImageReader stream = streamBySurface.get(surface);
        if (stream == null) {
            VCameraLog.logWarning(TAG, "surface: " + surface + " is not a capture surface");
        }
        return stream;
    }

    @Override
    public void drain() {
        allStreams.forEach(BufferedImageReader::drain);
    }

    /**
     * Blocks until the handler thread has processed everything posted before this call. Must not
     * be called on the handler thread.
     */
    public void postAndWait() {
        Object lock = new Object();
        Runnable r = () -> {
            synchronized (lock) {
                lock.notifyAll();
            }
        };
        synchronized (lock) {
            handler.post(r);
            try {
                lock.wait();
            } catch (InterruptedException ex) {
                VCameraLog.throwRuntime(ex.getMessage());
            }
        }
    }
}
