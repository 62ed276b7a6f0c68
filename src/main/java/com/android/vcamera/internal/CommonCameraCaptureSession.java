/*
 * Serializes work on a platform CameraCaptureSession through a Handler on its own looper. Public
 * calls check the closing flags and post a message. For capture, setRepeatingRequest and prepare,
 * the caller then blocks in waitForHandler until the handler thread has run that message, and
 * reads the sequence id stored in mLastSequenceId. handleMessage makes the platform call,
 * expanding each request into a high-speed list when the session is constrained high-speed. The
 * platform state callbacks keep mCaptureSession current, change mConfiguring, mClosing and mClosed
 * under stateLock, and forward most events to mSessionListener, so a close() issued during
 * configuration is deferred until configuration ends.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class CommonCameraCaptureSession extends CameraSessionHost implements Handler.Callback {
    private static final String TAG = "CommonCameraCaptureSessionImpl";

    /**
     * Message codes that the request methods post to mHandler and that handleMessage switches on.
     */
    private static final int MSG_CAPTURE = 3;
    private static final int MSG_CAPTURE_BURST = 4;
    private static final int MSG_SET_REPEATING_REQUEST = 5;
    private static final int MSG_STOP_REPEATING = 6;
    private static final int MSG_CREATE_INPUT_SURFACE = 7;
    private static final int MSG_CLOSE = 1;
    private static final int MSG_ABORT_CAPTURES = 9;
    private static final int MSG_PREPARE = 11;

    public final CameraSession2 mSessionConfig;
    /**
     * Delivers messages to handleMessage on handlerLooper, so platform calls made by the request
     * methods run on that one thread in posting order.
     */
    public final Handler mHandler;
    /**
     * Handed to the platform with each capture or repeating request, so capture callbacks arrive
     * on callbackLooper rather than on mHandler's thread.
     */
    public final Handler mCallbackHandler;
    /**
     * Receives the session state events; onConfigured passes this object itself to it.
     */
    public final VCameraModeCallback mSessionListener;
    /**
     * Global parameters of the session's requests, by key name.
     */
    public final HashMap characteristicsMap = new HashMap();
    /**
     * Stays null until the first platform state callback stores a session, and handleMessage drops
     * every message while it is null. Each state callback overwrites it with the session it was
     * given.
     */
    public CameraCaptureSession mCaptureSession;

    /**
     * Written by handleMessage on the handler thread and read by capture and setRepeatingRequest
     * after waitForHandler returns. They reset it to -1 before posting, so a skipped or failed
     * request reports -1.
     */
    public int mLastSequenceId;
    // True until the session has been configured (or failed to configure)
    public boolean mConfiguring;
    // Set when close() is requested before configuration has finished
    public boolean mCloseRequested;
    /**
     * Identity hash of this object, used only to tag log lines.
     */
    public final int instanceId;
    /**
     * Set by close() or by the deferred close in the configure callbacks, and cleared by onClosed.
     * While it is set, the request methods return -1 or post nothing.
     */
    public boolean mClosing;
    /**
     * Set once the session has closed or failed to configure; from then on onReady ignores new
     * sessions.
     */
    public boolean mClosed;
    /**
     * Fair lock around the configure and close state changes, so close() and the configure
     * callbacks running on different threads see consistent values of mConfiguring and
     * mCloseRequested.
     */
    public final ReentrantLock stateLock;
    /**
     * Signalled under stateLock when a deferred close starts and when onClosed runs.
     */
    public final Condition stateCondition;

    /**
     * mConfiguring starts true, so a close() made before the first configure callback is only
     * recorded, not posted.
     */
    public CommonCameraCaptureSession(CameraSession2 builderContext, VCameraModeCallback vCameraModeListener, Looper handlerLooper, Looper callbackLooper) {
        stateLock = new ReentrantLock(true);
        stateCondition = this.stateLock.newCondition();

        instanceId = this.hashCode();
        mCaptureSession = null;
        mClosing = false;
        mClosed = false;
        mLastSequenceId = -1;
        mSessionConfig = builderContext;
        mSessionListener = vCameraModeListener;
        mHandler = new Handler(handlerLooper, this);
        mCallbackHandler = new Handler(callbackLooper);
        mConfiguring = true;
        mCloseRequested = false;
    }

    /**
     * Nothing is released here; the platform session is closed only through close() or a deferred
     * close.
     */
    @Override
    public void release() {
    }

    @Override
    public CameraSession2 getConfig() {
        return mSessionConfig;
    }

    @Override
    public CameraCaptureSession getCaptureSession() {
        return mCaptureSession;
    }

    /**
     * Returns -1 without posting when the config has no builder or the session is closing or
     * closed. Otherwise feature tags are applied before the builder produces the request data, the
     * callback is wrapped together with this session, and the call blocks until the handler has
     * issued the capture. On a regular session the result is the platform capture() sequence id.
     * If handleMessage finds mCaptureSession null or throws, the -1 set beforehand is returned.
     */
    @Override
    public int capture(CaptureConfig config) {
        CaptureRequestBuilderWrapper requestHolder = config.requestBuilder;
        if (requestHolder != null) {
            // Apply feature tags to CameraRequest.Builder
            AlgoFeatureUtils.applyFeatureTags(requestHolder);


            CaptureRequestData requestInfo = requestHolder.getCaptureSession();

            PlaybackEventListener callback = config.callback;
            if (!mClosing && !mClosed) {
                VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] capture called with: request: " + requestInfo + " callback: " + callback);
                LogUtil.appendAndLog(new StringBuilder("[Instance: "), instanceId, "] Send message: MSG_CAPTURE", TAG);
                this.mLastSequenceId = -1;
                CaptureCallbackForwarder2 wrapCallback = callback != null ? new CaptureCallbackForwarder2(this, callback) : null;

                mHandler.obtainMessage(MSG_CAPTURE, new HandlerBundle(requestInfo, wrapCallback, mCallbackHandler)).sendToTarget();

                // Must come after sendToTarget: the handler runs messages in order, so by the time
                // the posted runnable runs, MSG_CAPTURE has already stored the sequence id.
                waitForHandler();
                return this.mLastSequenceId;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public void captureBurst(List<CaptureRequestData> list, PlaybackEventListener playbackEventListener) {

    }

    /**
     * Applies feature tags and builds the request data the same way capture does, then hands off
     * to the overload below. A missing builder gives -1 without posting anything.
     */
    @Override
    public int setRepeatingRequest(CaptureConfig config) {
        CaptureRequestBuilderWrapper requestHolder = config.requestBuilder;
        if (requestHolder != null) {
            AlgoFeatureUtils.applyFeatureTags(requestHolder);
            CaptureRequestData captureRequest = requestHolder.getCaptureSession();
            PlaybackEventListener vCameraCaptureCallback = config.callback;
            return this.setRepeatingRequest(captureRequest, vCameraCaptureCallback);
        } else {
            return -1;
        }
    }

    /**
     * Blocks like capture. It posts the request with a repeating-callback wrapper that also keeps
     * the request, waits for the handler, and returns the stored sequence id. It returns -1 when
     * the session is closing or closed, or when the handler skipped or failed the request.
     */
    @Override
    public int setRepeatingRequest(CaptureRequestData request, PlaybackEventListener callback) {
        if (!this.mClosing && !this.mClosed) {
            LogUtil.appendAndLog(new StringBuilder("[Instance: "), instanceId, "] Send message: MSG_SET_REPEATING_REQUEST", TAG);
            this.mLastSequenceId = -1;
            RepeatingCaptureCallback wrapCallback = callback != null ? new RepeatingCaptureCallback(this, callback, request) : null;
            mHandler.obtainMessage(MSG_SET_REPEATING_REQUEST, new RepeatingRequestMessage(request, wrapCallback, mCallbackHandler)).sendToTarget();
            this.waitForHandler();
            return this.mLastSequenceId;
        } else {
            return -1;
        }
    }

    /**
     * Asynchronous: posts MSG_STOP_REPEATING and returns without waiting. If a stop message is
     * already queued, no second one is added, so repeated calls before the handler runs collapse
     * into a single platform stopRepeating.
     */
    @Override
    public void stopRepeating() {
        if (!mClosing && !mClosed) {
            LogUtil.appendAndLog(new StringBuilder("[Instance: "), instanceId, "] stopRepeating called", TAG);
            if (!mHandler.hasMessages(MSG_STOP_REPEATING)) {
                LogUtil.appendAndLog(new StringBuilder("[Instance: "), instanceId, "] Send message: MSG_STOP_REPEATING", TAG);
                mHandler.sendEmptyMessage(MSG_STOP_REPEATING);
            }
        }
    }

    /**
     * On mHandler's own thread the abort happens immediately. From any other thread it falls back
     * to abortCaptures, which queues the abort behind the messages already posted.
     */
    @Override
    public void abortCaptureAsap() {
        try {
            if (!mHandler.getLooper().isCurrentThread()) {
                VCameraLog.logError(TAG, "[Instance: " + instanceId + "] abortCapture from other thread. need post");
                abortCaptures();
                return;
            }
            if (!mClosing && !mClosed) {
                VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle abortCaptureASAP E");
                // Copied to a local so that the null check and the call use the same reference.
                CameraCaptureSession session = mCaptureSession;
                if (session != null) {
                    session.abortCaptures();
                }
                VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle abortCaptureASAP X");
            }
        } catch (Exception e) {
            VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Failed to handle [abortCaptureASAP]: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Posts even when the session is closing or closed; in that case handleMessage skips the
     * platform prepare. Blocks until the handler has run the message.
     */
    @Override
    public void prepare(Surface surface) {
        mHandler.obtainMessage(MSG_PREPARE, surface).sendToTarget();
        waitForHandler();
    }

    /**
     * Asynchronous, unlike capture: the message is queued and the caller does not wait for it.
     */
    @Override
    public void abortCaptures() {
        if (!mClosing && !mClosed) {
            VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] abortCaptures called");
            LogUtil.appendAndLog(new StringBuilder("[Instance: "), instanceId, "] Send message: MSG_ABORT_CAPTURES", TAG);
            mHandler.obtainMessage(MSG_ABORT_CAPTURES).sendToTarget();
        }
    }

    /**
     * Runs under stateLock so it cannot interleave with onConfigured or onConfigureFailed. While
     * configuring, the close is only recorded and the configure callback carries it out. Otherwise
     * mClosing is set before posting, so later requests return -1 at once and a second close()
     * posts nothing.
     */
    @Override
    public void close() {
        this.stateLock.lock();
        try {
            if (this.mConfiguring) {
                VCameraLog.logWarning(TAG, "Close session after session created");
                this.mCloseRequested = true;
            } else if (!this.mClosing && !this.mClosed) {
                VCameraLog.logDebug(TAG, "[Instance: " + this.instanceId + "] close called " + "Send message: MSG_CLOSE");
                this.mClosing = true;
                this.mHandler.obtainMessage(MSG_CLOSE).sendToTarget();
            }
        } finally {
            this.stateLock.unlock();
        }
    }

    /**
     * Runs on mHandler's looper. Every exception, including the deliberate one in the burst case,
     * is caught and logged here instead of reaching the looper. Returning false lets Handler also
     * run its own handleMessage, which this Handler does not override.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Any message that arrives before a state callback has supplied a session is dropped
            // here, and a waiting caller then gets -1.
            if (mCaptureSession == null) {
                VCameraLog.logError(TAG, "[Instance: " + instanceId + "] Failed to handle message[" + msg.what + "]: Session must not be null");
                return false;
            }
            switch (msg.what) {
                // Has no closing check: close() sets mClosing before posting this message, and
                // mClosed stays false until onClosed runs.
                case MSG_CLOSE:
                    GuardManager.getInstance().appendGuardInfo(this + " Common camera captureSession close E", CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                    mCaptureSession.close();
                    GuardManager.getInstance().appendGuardInfo(this + " Common camera captureSession close X", CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                    VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CLOSE");
                    break;
                case MSG_CREATE_INPUT_SURFACE:
                    if (!mClosing && !mClosed) {
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CREATE_INPUT_SURFACE E " + mCaptureSession);
                        mCaptureSession.getInputSurface();
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CREATE_INPUT_SURFACE X " + mCaptureSession);
                    } else {
                        VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: create input surface");
                    }
                    break;
                case MSG_CAPTURE: {
                    if (!mClosing && !mClosed) {
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CAPTURE E");
                        HandlerBundle requestHolder = (HandlerBundle) msg.obj;
                        int sequenceId = -1;
                        // A constrained high-speed session needs the single request expanded into
                        // its high-speed list and sent as a burst; the burst's sequence id is
                        // returned the same way.
                        if (mCaptureSession instanceof CameraConstrainedHighSpeedCaptureSession) {
                            CameraConstrainedHighSpeedCaptureSession cameraCaptureSession = (CameraConstrainedHighSpeedCaptureSession) mCaptureSession;
                            CaptureRequest request = requestHolder.deviceHolder.captureRequest;
                            DebugMonitor.getInstance().monitorCapture(request, "CommonCameraCaptureSessionImpl HighSpeed MSG_CAPTURE");
                            sequenceId = mCaptureSession.captureBurst(cameraCaptureSession.createHighSpeedRequestList(requestHolder.deviceHolder.captureRequest), requestHolder.sessionHolder, requestHolder.handler);
                        } else {
                            DebugMonitor.getInstance().monitorCapture(requestHolder.deviceHolder.captureRequest, "CommonCameraCaptureSessionImpl MSG_CAPTURE");
                            sequenceId = mCaptureSession.capture(requestHolder.deviceHolder.captureRequest, requestHolder.sessionHolder, requestHolder.handler);
                        }

                        mLastSequenceId = sequenceId;
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CAPTURE X");
                    } else {
                        VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: MSG_CAPTURE");
                    }
                    break;
                }
                case MSG_CAPTURE_BURST: {
                    if (!mClosing && !mClosed) {
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_CAPTURE_BURST E");
                        // Burst capture is not supported here: handling always fails and is logged by the catch below
                        if (msg.obj != null) {
                            throw new ClassCastException();
                        }
                        throw new NullPointerException();
                    } else {
                        VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: MSG_CAPTURE_BURST");
                    }
                    break;
                }
                case MSG_SET_REPEATING_REQUEST: {
                    if (!mClosing && !mClosed) {
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_SET_REPEATING_REQUEST E");
                        RepeatingRequestMessage requestBundle = (RepeatingRequestMessage) msg.obj;
                        CaptureRequest request = requestBundle.request.captureRequest;
                        // Same split as MSG_CAPTURE, except that a high-speed session gets a
                        // repeating burst built from a copy of the expanded list.
                        if (mCaptureSession instanceof CameraConstrainedHighSpeedCaptureSession) {
                            VCameraLog.logDebug(TAG, "cameraCaptureSession is CameraConstrainedHighSpeedCaptureSession");
                            CameraConstrainedHighSpeedCaptureSession cameraCaptureSession = (CameraConstrainedHighSpeedCaptureSession) mCaptureSession;
                            List<CaptureRequest> captureRequests = new ArrayList<>(cameraCaptureSession.createHighSpeedRequestList(request));
                            DebugMonitor.getInstance().monitorRepeating(request, "VifCameraCaptureSessionImpl MSG_SET_REPEATING_REQUEST");
                            mLastSequenceId = mCaptureSession.setRepeatingBurst(captureRequests, requestBundle.callback, requestBundle.handler);
                        } else {
                            VCameraLog.logDebug(TAG, "cameraCaptureSession is not CameraConstrainedHighSpeedCaptureSession");
                            DebugMonitor.getInstance().monitorRepeating(request, "CommonCameraCaptureSessionImpl MSG_SET_REPEATING_REQUEST");
                            mLastSequenceId = mCaptureSession.setRepeatingRequest(request, requestBundle.callback, requestBundle.handler);
                        }

                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_SET_REPEATING_REQUEST X");

                    } else {

                        VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: MSG_SET_REPEATING_REQUEST");

                    }

                    break;
                }
                case MSG_STOP_REPEATING:
                    if (!mClosing && !mClosed) {
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_STOP_REPEATING E");
                        mCaptureSession.stopRepeating();
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_STOP_REPEATING X");
                    } else {
                        VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: MSG_STOP_REPEATING");
                    }
                    break;
                // Checks only mClosed, so an abort still runs while a close is pending and the
                // session is still open.
                case MSG_ABORT_CAPTURES:
                    if (!mClosed) {
                        GuardManager.getInstance().appendGuardInfo(this + " Common captureSession abortCaptures E", CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                        VCameraLog.logVerbose(TAG, "[Instance: " + instanceId + "] Handle message: MSG_ABORT_CAPTURES E");
                        mCaptureSession.abortCaptures();
                        VCameraLog.logVerbose(TAG, "[Instance: " + instanceId + "] Handle message: MSG_ABORT_CAPTURES X");
                        GuardManager.getInstance().appendGuardInfo(this + " Common captureSession abortCaptures X", CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
                    } else {
                        VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: MSG_ABORT_CAPTURES");
                    }
                    break;
                case MSG_PREPARE:
                    if (!mClosing && !mClosed) {
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_PREPARE E");
                        Surface surface = (Surface) msg.obj;
                        mCaptureSession.prepare(surface);
                        VCameraLog.logDebug(TAG, "[Instance: " + instanceId + "] Handle message: MSG_PREPARE X");
                    } else {
                        VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Abort message: MSG_PREPARE");
                    }
                    break;
            }
        } catch (Exception e) {
            VCameraLog.logWarning(TAG, "[Instance: " + instanceId + "] Failed to handle message[" + msg.what + "]: " + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    // ------------------- StateCallback implementation -----------------------

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // Stores the session and notifies the listener before clearing mConfiguring, all under
        // stateLock. A close() blocked on the lock therefore sees configuration finished and posts
        // MSG_CLOSE normally.
        VCameraLog.logVerbose(TAG, " onConfigured session: " + session);
        this.stateLock.lock();
        try {
            this.mCaptureSession = session;
            ((VCameraModeCallback) this.mSessionListener).onSessionConfigured(this);
            mConfiguring = false;
            // A close() recorded during configuration is carried out now, directly on the platform
            // session rather than through the handler; onClosed later completes the state change.
            if (mCloseRequested && !mClosing) {
                VCameraLog.logWarning(TAG, "Close session immediately");
                this.mCaptureSession.close();
                this.mClosing = true;
                this.stateCondition.signalAll();
            }
        } finally {
            this.stateLock.unlock();
        }

    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        // Marks the session closed before notifying the listener, so later requests return -1.
        // mClosing is cleared just before the check below, so a recorded close() still closes the
        // failed session on the platform.
        VCameraLog.logVerbose(TAG, " onConfigureFailed session: " + session);
        this.stateLock.lock();
        try {
            this.mClosing = false;
            this.mClosed = true;
            this.mCaptureSession = session;
            ((VCameraModeCallback) this.mSessionListener).onSessionConfigureFailed();
            mConfiguring = false;
            if (mCloseRequested && !mClosing) {
                VCameraLog.logWarning(TAG, "Close session immediately");
                this.mCaptureSession.close();
                this.mClosing = true;
                this.stateCondition.signalAll();
            }
        } finally {
            this.stateLock.unlock();
        }

    }

    @Override
    public void onReady(CameraCaptureSession session) {
        // Ignored after close, so a late ready event neither replaces the session reference nor
        // notifies the listener.
        VCameraLog.logVerbose(TAG, " CameraCaptureSession session: " + session + " isClosed: " + mClosed);
        if (!mClosed) {
            this.mCaptureSession = session;
            ((VCameraModeCallback) this.mSessionListener).onSessionReady();
        }
    }

    @Override
    public void onActive(CameraCaptureSession session) {
        VCameraLog.logVerbose(TAG, " onActive session: " + session);

        // Unlike onReady, this stores the session and notifies the listener even after close.
        this.mCaptureSession = session;
        ((VCameraModeCallback) this.mSessionListener).onSessionActive();
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        VCameraLog.logVerbose(TAG, " onClosed session: " + session);

        // Final state: clears mClosing and sets mClosed under the lock, then wakes any waiters on
        // stateCondition. From here the request methods return -1 or post nothing, except prepare,
        // whose message the handler skips.
        this.stateLock.lock();
        try {
            this.mClosing = false;
            this.mClosed = true;
            this.mCaptureSession = session;
            ((VCameraModeCallback) this.mSessionListener).onSessionClosed();
            this.stateCondition.signalAll();
        } finally {
            this.stateLock.unlock();
        }

    }

    @Override
    public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
        VCameraLog.logVerbose(TAG, " onSurfacePrepared session: " + session);

        // Platform prepare completes asynchronously, so this callback, not the return of
        // prepare(), is what tells the listener the surface is ready.
        this.mCaptureSession = session;
        ((VCameraModeCallback) this.mSessionListener).onSessionSurfacePrepared();
    }

    @Override
    public void onCaptureQueueEmpty(CameraCaptureSession session){
        // Only stores the session and logs; the listener is not notified of this event.
        this.mCaptureSession = session;
        Log.d("VCameraMode"," onCaptureQueueEmpty "+((VCameraModeCallback) mSessionListener).hashCode());
    }

    // Blocks the caller until every message already queued on the handler has been processed
    public void waitForHandler() {
        // Holding o's monitor while posting means the runnable cannot call notifyAll before wait()
        // has released the monitor, so the wake-up cannot be missed. This method must not be
        // called on mHandler's thread, where the runnable could only run after this method
        // returned.
        final Object o = new Object();
        Runnable runnable = () -> {
            synchronized(o) {
                o.notifyAll();
            }

        };
        synchronized(o) {
            this.mHandler.post(runnable);

            try {
                o.wait();
            } catch (InterruptedException e) {
                VCameraLog.throwRuntime(e.getMessage());
            }

        }
    }

    /**
     * Returns the live map, not a copy, so callers' edits are seen by this session.
     */
    @Override
    public HashMap getParameterMap() {
        return characteristicsMap;
    }
}
