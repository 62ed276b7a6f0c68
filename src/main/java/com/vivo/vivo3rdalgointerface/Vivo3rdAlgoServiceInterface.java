/*
 * Binds to a remote algorithm service over Binder, sends it init, release, process, start-process
 * and stop-process requests, and routes the service's asynchronous replies to per-request
 * callbacks. Most requests take an id from a shared counter, are stored as RequestData in a static
 * map, tag their metadata with that id and are sent by an Impl method. The callback stub looks the
 * entry up by the id echoed back in metadata and removes it when done. All connection state is
 * static, and requests still marked processing are re-posted when the service reconnects.
 * Capability queries either call the service or read a content provider.
 */
package com.vivo.vivo3rdalgointerface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Range;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.IVivo3rdAlgoInterface;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoCombination;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoInfo;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoSupportInfo;
import com.vivo.vivo3rdalgoservice.algosupport.FrameInfo;
import com.vivo.vivo3rdalgoservice.algosupport.ParameterInfo;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;
import com.vivo.vivo3rdalgoservice.datastruct.VImage;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;
import com.vivo.vivo3rdalgoservice.debug.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton class: the constructor is private and mInstance is created once, so every caller of
 * getInstance shares one connection, one request map and one handler thread. All mutable state is
 * static; the only instance member is the ServiceConnection.
 */
public class Vivo3rdAlgoServiceInterface {

    private static final Log.Tag TAG = new Log.Tag("Vivo3rdAlgoInterface");

    /**
     * Only these two connection states are used. checkConnection treats STATE_NOT_CONNECTED, or a
     * null remote interface, as not connected. ServiceConnectedRunnable sets STATE_CONNECTED after
     * it obtains the interface.
     */
    private static final int STATE_NOT_CONNECTED = 0;
    private static final int STATE_CONNECTED = 2;

    /**
     * Result codes passed to callbacks as resultCode. ERROR_NONE means success.
     * ERROR_SERVICE_NOT_CONNECTED is also what checkConnection returns. ERROR_INVALID_INPUT is
     * handed to process and stop callbacks when their input fails validation.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_INVALID_CONTEXT = -100001;
    public static final int ERROR_INVALID_STATE = -100002;
    public static final int ERROR_SERVICE_NOT_CONNECTED = -100003;
    public static final int ERROR_INVALID_INPUT = -100004;
    public static final int ERROR_REMOTE_EXCEPTION = -100005;
    public static final int ERROR_MAXIMUM_RETRY = -100006;

    /**
     * Request kinds stored in RequestData.requestType. onAlgoProcessCompleted uses the kind to
     * choose which callback to call. startAllUnfinishedTask re-posts only the process, init and
     * release kinds after a reconnect. process() also writes its kind into the metadata under
     * TAG_REQUEST_TYPE.
     */
    private static final int REQUEST_TYPE_ALGO_PROCESS = 0;
    private static final int REQUEST_TYPE_ALGO_INIT = 1;
    private static final int REQUEST_TYPE_ALGO_RELEASE = 2;
    private static final int REQUEST_TYPE_COMMON_PROCESS = 3;
    private static final int REQUEST_TYPE_COMMON_IMAGE_PROCESS = 4;
    private static final int REQUEST_TYPE_ALGO_STARTPROCESS = 5;
    private static final int REQUEST_TYPE_ALGO_STOPPROCESS = 6;

    /**
     * Lifecycle of a request: INIT when built, PROCESSING once its Impl method starts, and
     * PROCESSED when a completion callback arrives. PROCESSING is set before the connection check,
     * so a request that fails there stays PROCESSING and can be re-posted later.
     */
    private static final int REQUEST_STATE_INIT = 0;
    private static final int REQUEST_STATE_PROCESSING = 1;
    private static final int REQUEST_STATE_PROCESSED = 2;

    /**
     * Upper bound on re-posts by startAllUnfinishedTask. A request with retriedTimes 9 is posted
     * once more and reaches 10; after that it is never re-posted.
     */
    private static final int MAXIMUM_RETRY_TIMES = 10;

    /**
     * Guards the isAborted flags. algoProcessImpl re-checks the flag and reads image geometry
     * while holding this lock, and setAbortedToRequest sets flags while holding it. An abort
     * therefore either lands before that check and cancels the request, or waits until the images
     * have been read.
     */
    private static final Object mAbortLock = new Object();

    /**
     * Mode value that turns on raw-frame throttling in algoProcessImpl. It is bit 56 alone, so a
     * mode with any other bit also set fails the equality test.
     */
    private static final long LIGHTSTREAM_MODE = 0x01L << 56;

    /**
     * Binder proxy to the service, set by ServiceConnectedRunnable. It is not cleared on
     * disconnect, which is why checkConnection also looks at mState.
     */
    static IVivo3rdAlgoInterface mRemoteService = null;
    static Vivo3rdAlgoServiceInterface mInstance = new Vivo3rdAlgoServiceInterface();

    private static int mState = STATE_NOT_CONNECTED;
    /**
     * Receives onServiceConnected and onServiceDisconnected. getInstance(callback) sets it only
     * when none is stored yet; setServiceCallback replaces it unconditionally.
     */
    private static com.vivo.vivo3rdalgoservice.callback.ServiceCallback mServiceCallback = null;
    /**
     * Created on mHandlerThread after its looper is prepared, so it stays null until that thread
     * has run. Every place that posts work falls back to running the task inline on the caller's
     * thread while it is null.
     */
    private static AlgoTaskHandler mHandler = null;
    /**
     * Context used for binding and for re-binding after a disconnect. bindService, unbindService
     * and unbindServiceInstantly overwrite it. Only unbindServiceInstantly clears it, after which
     * linkToService cannot bind until bindService is called again.
     */
    private static Context mContext = null;
    /**
     * Id returned by register(); 0 means not registered. ServiceConnectedRunnable registers only
     * while it is 0, and disconnect and unbind reset it to 0 so the next connection registers
     * again. Every service call that takes a client id passes this value.
     */
    static long mClientId = 0;
    private static String mServiceVersion = null;

    /**
     * Request ids come from this counter, incremented under its own lock. mRequestMap holds every
     * pending request by id and is touched from the handler thread, binder threads and callers'
     * threads, hence the concurrent map.
     */
    private static final Object mRequestIdCounterLock = new Object();
    private static long mRequestIdCounter = 0;
    private static ConcurrentHashMap<Long, RequestData> mRequestMap = new ConcurrentHashMap<>();

    /**
     * The single callback stub registered with the service. All completions arrive through it on
     * binder threads.
     */
    private static final VivoAlgoCallbackInterface mVivoAlgoCallback = new VivoAlgoCallbackInterface();

    /**
     * Metadata keys written into or read from CaptureResultComposition. TAG_REQUEST_ID carries the
     * id that lets completion callbacks find their RequestData. The others are read from
     * post-process replies or from the caller's metadata.
     */
    private static final String TAG_REQUEST_TYPE = "RequestType";
    private static final String TAG_REQUEST_ID = "RequestID";
    private static final String TAG_MODE_TYPE = "vivo.feedback.modetype";
    private static final String TAG_ZOOM_RATIO = "vivo.feedback.lightstreamZoomRatio";
    private static final String TAG_ZOOM_CROPREGION = "vivo.feedback.lightstreamCropRegion";
    private static final String TAG_SHARED_FD = "vivo.feedback.sharedFd";
    private static final String TAG_FRAME_FLAG = "vivo.control.frameFlag";

    /**
     * Default limit for the raw throttling counter in algoProcessImpl, used when the caller's
     * metadata gives no buffer threshold.
     */
    private static final int INPUTRAW_DEFAULT_HOLD_BUFNUM = 35;

    private static final Object mProcessNumLock = new Object();
    /**
     * Counts throttled single-image raw process requests that were sent. algoProcessImpl
     * increments it; onImageLoadCompleted and the failed-send paths decrement it
     * (onImageLoadCompleted never below 0); a completed stop-process request resets it to 0.
     * Guarded by mProcessNumLock.
     */
    private static int staticProcessNum = 0;

    /**
     * Native helper from the library loaded in the static block. algoProcessImpl passes the
     * buffers of plane 0 and plane 2 and the row stride of an NV21 or YUV_420_888 image, and
     * stores the return value as that image's scanline.
     */
    public static native int getScanline(ByteBuffer y, ByteBuffer uv, int stride);

    /**
     * Runs a looper for mHandler, so posted requests and connection events run one at a time in
     * posting order. mHandler is assigned on this thread after start(), so early callers can still
     * see null.
     */
    private static Thread mHandlerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "creating handler");
            Looper.prepare();
            mHandler = new AlgoTaskHandler();
            Log.d(TAG, "handler created");
            Looper.loop();
        }
    });

    static {
        // The native library must be loaded before getScanline is called. The thread starts when
        // the class is first initialised, and mHandler appears shortly afterwards.
        System.loadLibrary("GetScanline");
        mHandlerThread.start();
    }

    /**
     * Connection events are posted to the handler rather than handled on the caller's thread. This
     * keeps the state change, registration and re-posting of pending requests in order with
     * requests that are already queued.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected E");
            Runnable runnable = new ServiceConnectedRunnable(service);
            if (mHandler != null) {
                mHandler.post(runnable);
            } else {
                runnable.run();
            }
            Log.d(TAG, "onServiceConnected X");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected E");
            // On disconnect the connection is marked down and the client id cleared, so the next
            // onServiceConnected registers again. linkToService then asks to bind again with the
            // stored context.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onServiceDisconnected run E");
                    mState = STATE_NOT_CONNECTED;
                    mClientId = 0;
                    linkToService();
                    Log.d(TAG, "onServiceDisconnected run X");
                }
            };
            if (mHandler != null) {
                mHandler.post(runnable);
            } else {
                runnable.run();
            }
            Log.d(TAG, "onServiceDisconnected X");
        }
    };

    /**
     * Private, so mInstance is the only instance; callers use getInstance.
     */
    private Vivo3rdAlgoServiceInterface() {

    }

    /**
     * Thrown when checkConnection finds no live connection. The no-argument form carries the
     * default message; the other form replaces it.
     */
    public static class ServiceNotConnectedException extends Exception {
        private String mMessage = "Service not connected, please run bindService() before process";

        public ServiceNotConnectedException() {
        }

        public ServiceNotConnectedException(String message) {
            mMessage = message;
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * Thrown by validation in the build and Impl methods; getMessage returns the text given at
     * construction.
     */
    public static class InvalidInputException extends Exception {
        private String mMessage;

        public InvalidInputException(String message) {
            mMessage = message;
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * Thrown when an Impl method cannot find its RequestData or input pack. The map entry is
     * removed before the throw.
     */
    public static class InvalidStateException extends Exception {
        private String mMessage = "Invalid state, service internal error, please try again";

        public InvalidStateException() {
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * Thrown by bindService when linkToService returns false. Later re-bind failures are only
     * logged.
     */
    public static class ServiceConnectFailedException extends Exception {
        private String mMessage = "Cannot connect to service, the system couldn't find the service or you don't have permission to bind to it";

        public ServiceConnectFailedException() {
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * Per-request record kept in mRequestMap from build until completion or failure; only the pack
     * that matches requestType is set. retriedTimes counts re-posts by startAllUnfinishedTask.
     * isAborted is set through algoAbort and checked only in algoProcessImpl. frameFlag is the
     * value algoAbort matches: only the image variant of buildAlgoProcessRequest sets it, and all
     * other requests keep the default 0.
     */
    public static class RequestData {
        long requestId;
        int requestType;
        int requestState = REQUEST_STATE_INIT;
        int retriedTimes = 0;
        boolean isAborted = false;
        AlgoProcessInputPack procInput;
        AlgoInitInputPack initInput;
        AlgoReleaseInputPack releaseInput;
        ProcessDataPack commonProcInput;
        ProcessImageDataPack commonImageProcData;
        AlgoStopProcessPack stopProcInput;
        long frameFlag;

        public RequestData(long requestId, int requestType, AlgoProcessInputPack procInput,
                           AlgoInitInputPack initInput, AlgoReleaseInputPack releaseInput,
                           ProcessDataPack commonProcInput, ProcessImageDataPack commonImageProcData) {
            this.requestId = requestId;
            this.requestType = requestType;
            this.procInput = procInput;
            this.initInput = initInput;
            this.releaseInput = releaseInput;
            this.commonProcInput = commonProcInput;
            this.commonImageProcData = commonImageProcData;
            this.stopProcInput = null;
        }

        /**
         * Used only for stop-process requests; the other packs stay null and frameFlag stays 0.
         */
        public RequestData(long requestId, int requestType, AlgoStopProcessPack stopProcInput) {
            this.requestId = requestId;
            this.requestType = requestType;
            this.stopProcInput = stopProcInput;
        }
    }

    /**
     * Input of a process request. Rebuilt from the service's reply, it is also the result handed
     * to AlgoProcCallback. For image requests algoProcessImpl replaces widths, heights, strides
     * and scanlines with arrays computed from images; the shared-memory variant keeps the caller's
     * arrays.
     */
    public static class AlgoProcessInputPack {
        public long requestId;
        public long modeType;
        public Image[] images;
        public HardwareBuffer[] hwBuffs;
        public CaptureResultComposition[] captureResults;
        public AlgoProcCallback callback;

        public SharedMemory[] sharedMemories;
        public int[] widths;
        public int[] heights;
        public int[] strides;
        public int[] scanlines;

        public AlgoProcessInputPack(long requestId, long modeType, Image[] images, HardwareBuffer[] hwBuffs,
                                    SharedMemory[] sharedMemories, CaptureResultComposition[] captureResults,
                                    AlgoProcCallback callback, int[] widths, int[] heights, int[] strides, int[] scanlines) {
            this.requestId = requestId;
            this.modeType = modeType;
            this.images = images;
            this.hwBuffs = hwBuffs;
            this.captureResults = captureResults;
            this.callback = callback;

            this.sharedMemories = sharedMemories;
            this.widths = widths;
            this.heights = heights;
            this.strides = strides;
            this.scanlines = scanlines;
        }
    }

    /**
     * Metadata and callback for an init request. startProcess reuses this type with a null
     * callback, and algoStartProcessImpl reads its metadata from the initInput field.
     */
    public static class AlgoInitInputPack {
        public long requestId;
        public CaptureResultComposition metadata;
        public AlgoInitCallback callback;

        public AlgoInitInputPack(long requestId, CaptureResultComposition metadata, AlgoInitCallback callback) {
            this.requestId = requestId;
            this.metadata = metadata;
            this.callback = callback;
        }
    }

    /**
     * Release counterpart of AlgoInitInputPack. In the completion callback, metadata is the first
     * capture result the service returned.
     */
    public static class AlgoReleaseInputPack {
        public long requestId;
        public CaptureResultComposition metadata;
        public AlgoReleaseCallback callback;

        public AlgoReleaseInputPack(long requestId, CaptureResultComposition metadata, AlgoReleaseCallback callback) {
            this.requestId = requestId;
            this.metadata = metadata;
            this.callback = callback;
        }
    }

    /**
     * Input of process(). The completion result is a new pack holding the service's first returned
     * capture result and the same callback.
     */
    public static class ProcessDataPack {
        public long requestId;
        public CaptureResultComposition metadata;
        public ProcessCallback callback;

        public ProcessDataPack(long requestId, CaptureResultComposition metadata, ProcessCallback callback) {
            this.requestId = requestId;
            this.metadata = metadata;
            this.callback = callback;
        }
    }

    public static class ProcessImageDataPack {
        public long requestId;
        public VImage[] inImages;
        public VImage[] outImages;
        public CaptureResultComposition[] metadata;
        public ProcessImageCallback callback;

        public ProcessImageDataPack(long requestId, VImage[] inImages, VImage[] outImages,
                                    CaptureResultComposition[] metadata, ProcessImageCallback callback) {
            this.requestId = requestId;
            this.inImages = inImages;
            this.outImages = outImages;
            this.metadata = metadata;
            this.callback = callback;
        }
    }

    /**
     * Buffers and metadata for stopProcessWithBuffer. stopProcessWithBufferImpl rejects the pack
     * unless at least one of hardwareBuffers or sharedMemories is non-empty and captureResults is
     * non-empty. The callback field is package-private, unlike the others.
     */
    public static class AlgoStopProcessPack {
        public long requestId;
        public HardwareBuffer[] hardwareBuffers;
        public SharedMemory[] sharedMemories;
        public CaptureResultComposition[] captureResults;
        AlgoStopProcCallback callback;

        public AlgoStopProcessPack(long requestId, HardwareBuffer[] hardwareBuffers,
                                   SharedMemory[] sharedMemories,
                                   CaptureResultComposition[] captureResults,
                                   AlgoStopProcCallback callback) {
            this.requestId = requestId;
            this.hardwareBuffers = hardwareBuffers;
            this.sharedMemories = sharedMemories;
            this.callback = callback;
            this.captureResults = captureResults;
        }
    }

    /**
     * Bound to mHandlerThread's looper because it is constructed on that thread after
     * Looper.prepare.
     */
    public static class AlgoTaskHandler extends Handler {
        private AlgoTaskHandler() {

        }

        /**
         * Called on the handler thread after each connection. Re-posts requests still in
         * PROCESSING state, which covers those whose Impl failed the connection check or a remote
         * call, provided they were retried fewer than MAXIMUM_RETRY_TIMES times. Start-process and
         * stop-process requests still have retriedTimes incremented, but no runnable matches their
         * type, so they are not posted.
         */
        public void startAllUnfinishedTask() {
            Log.d(TAG, "startAllUnfinishedTask in handler, possible num " + mRequestMap.entrySet());
            Set<Map.Entry<Long, RequestData>> entries = mRequestMap.entrySet();
            for (Map.Entry<Long, RequestData> entry : entries) {
                RequestData requestData = entry.getValue();
                if ((requestData != null) && (requestData.requestState == REQUEST_STATE_PROCESSING)
                        && (requestData.retriedTimes < MAXIMUM_RETRY_TIMES)) {
                    Log.d(TAG, "start unfinished task, reqId = " + entry.getKey());
                    // Incremented before posting, so a request that keeps failing is posted at
                    // most MAXIMUM_RETRY_TIMES times across reconnections.
                    requestData.retriedTimes++;
                    Runnable runnable = null;
                    if (requestData.requestType == REQUEST_TYPE_ALGO_PROCESS) {
                        runnable = new Vivo3rdAlgoServiceInterface.AlgoProcessRunnable(entry.getKey());
                    } else if (requestData.requestType == REQUEST_TYPE_ALGO_INIT) {
                        runnable = new Vivo3rdAlgoServiceInterface.AlgoInitRunnable(entry.getKey());
                    } else if (requestData.requestType == REQUEST_TYPE_ALGO_RELEASE) {
                        runnable = new Vivo3rdAlgoServiceInterface.AlgoReleaseRunnable(entry.getKey());
                    }
                    if (runnable != null) {
                        post(runnable);
                    }
                }
            }
        }
    }

    /**
     * Runs on the handler thread when the service connects. It wraps the binder, registers the
     * callback stub if not yet registered, marks the state connected, re-posts unfinished requests
     * and then notifies the service callback. A failed register leaves mClientId at 0 but the
     * state is still marked connected, so the next connection event tries to register again.
     */
    public static class ServiceConnectedRunnable implements Runnable {
        IBinder mService;

        public ServiceConnectedRunnable(IBinder service) {
            mService = service;
        }

        @Override
        public void run() {
            Log.d(TAG, "onServiceConnected run E");
            mRemoteService = IVivo3rdAlgoInterface.Stub.asInterface(mService);
            if (mClientId == 0) {
                try {
                    mClientId = mRemoteService.register(mVivoAlgoCallback);
                    Log.d(TAG, "register id " + mClientId);
                } catch (RemoteException e) {
                    Log.e(TAG, "register failed");
                }
            }
            // The state is set before re-posting so the re-posted Impl calls pass checkConnection.
            // They run after this runnable finishes because they are queued on the same handler.
            mState = STATE_CONNECTED;
            Log.d(TAG, "start unfinished requests " + mHandler);
            if (mHandler != null) {
                mHandler.startAllUnfinishedTask();
            }
            if (mServiceCallback != null) {
                mServiceCallback.onServiceConnected();
            }
            Log.d(TAG, "onServiceConnected run X");
        }
    }

    /**
     * Handler task for a process request. Exceptions from algoProcessImpl are only logged, so the
     * caller learns of failures only through the callbacks that algoProcessImpl invokes itself.
     */
    public static class AlgoProcessRunnable implements Runnable {

        private long mReqId = 0;

        public AlgoProcessRunnable(long reqId) {
            mReqId = reqId;
        }

        @Override
        public void run() {
            Log.d(TAG, "algoProcess run E, reqId = " + mReqId);
            try {
                mInstance.algoProcessImpl(mReqId);
            } catch (Exception e) {
                Log.e(TAG, "algoProcess run failed, " + e.getMessage());
            }
            Log.d(TAG, "algoProcess run X, reqId = " + mReqId);
        }
    }

    /**
     * Handler task for an init request. Failures are only logged; a request that fails the
     * connection check or the remote call stays PROCESSING in the map and is re-posted after
     * reconnection.
     */
    public static class AlgoInitRunnable implements Runnable {

        private long mReqId = 0;

        public AlgoInitRunnable(long reqId) {
            mReqId = reqId;
        }

        @Override
        public void run() {
            Log.d(TAG, "algoInit run E, reqId = " + mReqId);
            try {
                mInstance.algoInitImpl(mReqId);
            } catch (Exception e) {
                Log.e(TAG, "algoInit run failed, " + e.getMessage());
            }
            Log.d(TAG, "algoInit run X, reqId = " + mReqId);
        }
    }

    /**
     * Handler task for a release request. Like init, a failed attempt is logged and left
     * PROCESSING for re-posting.
     */
    public static class AlgoReleaseRunnable implements Runnable {

        private long mReqId = 0;

        public AlgoReleaseRunnable(long reqId) {
            mReqId = reqId;
        }

        @Override
        public void run() {
            Log.d(TAG, "algoRelease run E, reqId = " + mReqId);
            try {
                mInstance.algoReleaseImpl(mReqId);
            } catch (Exception e) {
                Log.e(TAG, "algoRelease run failed, " + e.getMessage());
            }
            Log.d(TAG, "algoRelease run X, reqId = " + mReqId);
        }
    }

    /**
     * Handler task for a start-process request. A failed request is logged and left in the map,
     * but startAllUnfinishedTask does not re-post it.
     */
    public static class AlgoStartProcessRunnable implements Runnable {

        private long mReqId = 0;

        public AlgoStartProcessRunnable(long reqId) {
            mReqId = reqId;
        }

        @Override
        public void run() {
            Log.d(TAG, "algoStartProcess run E, reqId = " + mReqId);
            try {
                mInstance.algoStartProcessImpl(mReqId);
            } catch (Exception e) {
                Log.e(TAG, "algoStartProcess run failed, " + e.getMessage());
            }
            Log.d(TAG, "algoStartProcess run X, reqId = " + mReqId);
        }
    }

    /**
     * Callback stub registered with the service. Its methods run on binder threads, not on the
     * handler, and find requests in mRequestMap by the id carried in metadata.
     */
    public static class VivoAlgoCallbackInterface extends IVivoAlgoCallbackInterface.Stub {

        private VivoAlgoCallbackInterface() {
        }

        /**
         * Main completion path. The id is the TAG_REQUEST_ID value of the first capture result in
         * which it is a Long. The entry is marked PROCESSED, its callback gets a new pack built
         * from the service's reply plus the original images or callback, and the entry is removed.
         * Init, release and common-process callbacks see only captureResults[0]; start-process has
         * no branch here.
         */
        @Override
        public void onAlgoProcessCompleted(int resultId, long modeType, HardwareBuffer[] hwBuffs, SharedMemory[] sharedMemories,
                                           CaptureResultComposition[] captureResults, int[] widths, int[] heights,
                                           int[] strides, int[] scanlines) {
            Log.d(TAG, "onAlgoProcessCompleted E, result = " + resultId);
            if (captureResults == null || captureResults.length <= 0) {
                Log.e(TAG, "onAlgoProcessCompleted failed, captureResultCompositions is null");
                return;
            }
            RequestData requestData = null;
            long requestId = 0;
            boolean gotReqId = false;
            // Scans in order and stops at the first Long. An id stored as another boxed type is
            // not recognised, and the reply is dropped.
            for (CaptureResultComposition result : captureResults) {
                Object frameNumber = result.getMetadata(TAG_REQUEST_ID);
                if (frameNumber instanceof Long) {
                    requestId = (Long) frameNumber;
                    gotReqId = true;
                    break;
                }
            }
            if (!gotReqId) {
                Log.e(TAG, "onAlgoProcessCompleted failed, request data not found");
                return;
            }
            requestData = mRequestMap.get(requestId);
            if (requestData == null) {
                Log.e(TAG, "onAlgoProcessCompleted failed, requestData is null, reqId = " + requestId);
                return;
            }
            Log.d(TAG, "onAlgoProcessCompleted callback, gotReqId = " + gotReqId + ", reqId = " + requestId + ", result = " + resultId +
                    ", type = " + requestData.requestType);
            requestData.requestState = REQUEST_STATE_PROCESSED;
            if (requestData.requestType == REQUEST_TYPE_ALGO_PROCESS) {
                AlgoProcessInputPack input = requestData.procInput;
                if ((input != null) && (input.callback != null)) {
                    // The reply pack carries the caller's original Image array and callback,
                    // together with the buffers, metadata and geometry the service returned.
                    input.callback.onAlgoProcessCompleted(resultId,
                            new AlgoProcessInputPack(requestId, modeType, input.images, hwBuffs, sharedMemories,
                                    captureResults, input.callback, widths, heights, strides, scanlines));
                } else {
                    Log.e(TAG, "onAlgoProcessCompleted callback for algoProcess failed, in is null, reqId = " + requestId);
                }
            } else if (requestData.requestType == REQUEST_TYPE_ALGO_INIT) {
                AlgoInitInputPack input = requestData.initInput;
                if ((input != null) && (input.callback != null)) {
                    input.callback.onAlgoInitCompleted(resultId, new AlgoInitInputPack(requestId, captureResults[0], input.callback));
                } else {
                    Log.e(TAG, "onAlgoProcessCompleted callback for algoInit failed, in is null, reqId = " + requestId);
                }
            } else if (requestData.requestType == REQUEST_TYPE_ALGO_RELEASE) {
                AlgoReleaseInputPack input = requestData.releaseInput;
                if ((input != null) && (input.callback != null)) {
                    input.callback.onAlgoReleaseCompleted(resultId, new AlgoReleaseInputPack(requestId, captureResults[0], input.callback));
                } else {
                    Log.e(TAG, "onAlgoProcessCompleted callback for algoRelease failed, in is null, reqId = " + requestId);
                }
            } else if (requestData.requestType == REQUEST_TYPE_COMMON_PROCESS) {
                ProcessDataPack input = requestData.commonProcInput;
                if ((input != null) && (input.callback != null)) {
                    input.callback.onProcessCompleted(resultId, new ProcessDataPack(requestId, captureResults[0], input.callback));
                } else {
                    Log.e(TAG, "onProcessCompleted callback for process request failed, in is null, reqId = " + requestId);
                }
            } else if (requestData.requestType == REQUEST_TYPE_ALGO_STOPPROCESS) {
                AlgoStopProcessPack input = requestData.stopProcInput;
                // A completed stop resets the raw throttling counter, so frames sent before the
                // stop no longer count against the buffer threshold.
                synchronized (mProcessNumLock) {
                    staticProcessNum = 0;
                }
                if ((input != null) && (input.callback != null)) {
                    input.callback.onAlgoStopProcessCompleted(resultId, new AlgoStopProcessPack(requestId, hwBuffs,
                            sharedMemories, captureResults, input.callback));
                } else {
                    Log.e(TAG, "onAlgoProcessCompleted callback for algoProcess failed, in is null, reqId = " + requestId);
                }
            }
            // Removal happens for any type that reaches this point, including types without a
            // branch above.
            mRequestMap.remove(requestId);
            Log.d(TAG, "onAlgoProcessCompleted X");
        }

        @Override
        public void onImageLoadCompleted(int resultId, long requestId) {
            Log.d(TAG, "onImageLoadCompleted E");

            RequestData requestData = mRequestMap.get(requestId);
            if (requestData == null) {
                Log.e(TAG, "onImageLoadCompleted failed, requestData is null, reqId = " + requestId);
                return;
            }

            AlgoProcessInputPack input = requestData.procInput;
            if ((input != null) && (requestData.procInput.callback != null)) {
                // Decremented only when the request has an input pack with a callback; a counter
                // already at 0 stays 0.
                synchronized (mProcessNumLock) {
                    int num = staticProcessNum;
                    if (num > 0) {
                        num--;
                        staticProcessNum = num;
                    }
                }
                if (resultId != 0) {
                    input.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", true);
                }
                input.callback.onImageLoadCompleted(resultId, input.captureResults[0]);
            }
            if (resultId == -2) {
                mRequestMap.remove(requestId);
            }
            Log.d(TAG, "onImageLoadCompleted X");
        }

        @Override
        public void onPostProcessCompleted(int resultId, CaptureResultComposition result) {
            Log.d(TAG, "onPostProcessCompleted E");
            long requestId = (long) result.getMetadata(TAG_REQUEST_ID);
            ParcelFileDescriptor pfDescriptor =
                    (ParcelFileDescriptor) result.getMetadata(TAG_SHARED_FD);
            float cropRatio = ((float) result.getMetadata(TAG_ZOOM_RATIO));
            int[] cropRegion = ((int[]) result.getMetadata(TAG_ZOOM_CROPREGION));
            long modeType = ((long) result.getMetadata(TAG_MODE_TYPE));

            RequestData requestData = mRequestMap.get(requestId);
            if (requestData == null) {
                Log.e(TAG, "onPostProcessCompleted failed, requestData is null, reqId = " + requestId);
                return;
            }
            requestData.requestState = REQUEST_STATE_PROCESSED;
            if (requestData.requestType == REQUEST_TYPE_ALGO_PROCESS) {
                SharedMemory sharedMemory = null;
                if (pfDescriptor != null) {
                    // SharedMemory has no public constructor taking a file descriptor
                    try {
                        Class<?> clazz = Class.forName("android.os.SharedMemory");
                        Constructor<?> creator = clazz.getDeclaredConstructor(FileDescriptor.class);
                        creator.setAccessible(true);
                        // The descriptor is duplicated so the SharedMemory owns its own copy.
                        // Closing the SharedMemory after the callback and closing pfDescriptor at
                        // the end therefore release different descriptors. The callback must not
                        // keep the SharedMemory after it returns, because it is closed right
                        // afterwards.
                        FileDescriptor fd = Os.dup(pfDescriptor.getFileDescriptor());
                        sharedMemory = (SharedMemory) creator.newInstance(fd);
                    } catch (InstantiationException | InvocationTargetException | ClassNotFoundException
                            | NoSuchMethodException | IllegalAccessException | ErrnoException e) {
                        Log.e(TAG, "" + e);
                    }
                }

                AlgoProcessInputPack input = requestData.procInput;
                if ((input != null) && (input.callback != null)) {
                    // The zoom values are written into the caller's own first capture result,
                    // which is then passed back in the new pack.
                    if (input.captureResults.length > 0) {
                        input.captureResults[0].putMetadata(TAG_ZOOM_RATIO, cropRatio);
                        input.captureResults[0].putMetadata(TAG_ZOOM_CROPREGION, cropRegion);
                    }
                    // hwBuffs is null in this reply. The images and geometry arrays are those
                    // recorded when the request was sent. sharedMemories holds the single mapped
                    // result, or is null if mapping failed.
                    input.callback.onAlgoProcessCompleted(resultId,
                            new AlgoProcessInputPack(requestId, modeType, input.images, null,
                                    sharedMemory != null ? new SharedMemory[]{sharedMemory} : null, input.captureResults,
                                    input.callback, input.widths, input.heights, input.strides, input.scanlines));
                } else {
                    Log.e(TAG, "onPostProcessCompleted callback for algoProcess failed, in is null, reqId = " + requestId);
                }
                if (sharedMemory != null) {
                    sharedMemory.close();
                }
            }

            // The entry is removed for every request type once found, and pfDescriptor is closed
            // even when the request was not a process request.
            mRequestMap.remove(requestId);
            if (pfDescriptor != null) {
                try {
                    pfDescriptor.close();
                } catch (IOException e) {
                    Log.e(TAG, "close parcel file descriptor failed, " + e.getMessage());
                }
            }
            Log.d(TAG, "onPostProcessCompleted X");
        }
    }

    /**
     * Get instance
     *
     * @return Vivo3rdAlgoServiceInterface instance
     */
    public static Vivo3rdAlgoServiceInterface getInstance() {
        return mInstance;
    }

    /**
     * Stores the callback only when none is stored yet, so a second caller with a different
     * callback does not replace the first; setServiceCallback replaces it.
     */
    public static Vivo3rdAlgoServiceInterface getInstance(com.vivo.vivo3rdalgoservice.callback.ServiceCallback callback) {
        Log.d(TAG, "getInstance E");
        if (mServiceCallback == null) {
            mServiceCallback = callback;
        }
        Log.d(TAG, "getInstance X");
        return mInstance;
    }

    /**
     * Replaces any stored callback. Passing null stops connection notifications.
     */
    public void setServiceCallback(com.vivo.vivo3rdalgoservice.callback.ServiceCallback callback) {
        Log.d(TAG, "set callback");
        mServiceCallback = callback;
    }

    /**
     * Called on a binder thread from onAlgoProcessCompleted, with the service's result code and
     * the first returned capture result.
     */
    public abstract static class AlgoInitCallback {
        /**
         * Notify when algo init completes
         *
         * @param resultCode error code, it equals to ERROR_NONE if no error
         */
        public abstract void onAlgoInitCompleted(int resultCode, AlgoInitInputPack result);
    }

    public abstract static class AlgoReleaseCallback {
        /**
         * Notify when algo release completes
         *
         * @param resultCode error code, it equals to ERROR_NONE if no error
         */
        public abstract void onAlgoReleaseCompleted(int resultCode, AlgoReleaseInputPack result);
    }

    /**
     * Both methods normally run on binder threads. algoProcessImpl also calls them directly for
     * invalid input, a throttled drop or a failed send; they then run on the handler or caller
     * thread. onImageLoadCompleted is optional and does nothing by default.
     */
    public abstract static class AlgoProcCallback {
        /**
         * Notify when algo process completes
         *
         * @param resultCode error code, it equals to ERROR_NONE if no error
         */
        public abstract void onAlgoProcessCompleted(int resultCode, AlgoProcessInputPack result);

        public void onImageLoadCompleted(int resultCode, CaptureResultComposition result) {

        }
    }

    /**
     * Called from the callback stub when the stop completes, or directly on the thread that called
     * stopProcessWithBuffer, with ERROR_SERVICE_NOT_CONNECTED or ERROR_INVALID_INPUT and the
     * stored pack.
     */
    public abstract static class AlgoStopProcCallback {
        /**
         * Notify when stop process completes
         *
         * @param resultCode error code, it equals to ERROR_NONE if no error
         */
        public abstract void onAlgoStopProcessCompleted(int resultCode, AlgoStopProcessPack result);
    }

    /**
     * Adds no members to the library's ServiceCallback. getInstance and setServiceCallback take
     * the library type, so either type can be passed.
     */
    public abstract static class ServiceCallback extends com.vivo.vivo3rdalgoservice.callback.ServiceCallback {
    }

    /**
     * @param context the context of application
     * @throws ServiceConnectFailedException connect to service failed, probably because
     *                                       the service is unavailable currently or not declared in service manifest
     */
    public void bindService(Context context) throws ServiceConnectFailedException {
        // A true result from linkToService only means binding was requested. The interface arrives
        // later through onServiceConnected, so requests issued before then fail checkConnection
        // and wait to be re-posted when the connection comes up.
        Log.d(TAG, "bindService E " + context);
        mContext = context;
        if (!linkToService()) {
            throw new ServiceConnectFailedException();
        }
        Log.d(TAG, "bindService X");
    }

    /**
     * @param context the context of application
     */
    public void unbindService(Context context) {
        // Teardown is posted behind queued requests, so those run first. The platform does not
        // call onServiceDisconnected for an explicit unbind, so the state is reset and the
        // callback notified here. mContext is kept, so a later checkConnection can bind again.
        Log.d(TAG, "unbindService E " + context);
        mContext = context;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "unbindService run E");
                if (mRemoteService != null) {
                    try {
                        mRemoteService.unregister(mClientId);
                    } catch (RemoteException e) {
                        Log.e(TAG, "unbindService unregister failed, " + e.getMessage());
                    }
                }
                mClientId = 0;
                mContext.unbindService(mConnection);
                mState = STATE_NOT_CONNECTED;
                if (mServiceCallback != null) {
                    mServiceCallback.onServiceDisconnected();
                }
                Log.d(TAG, "unbindService run X");
            }
        };
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
        Log.d(TAG, "unbindService X");
    }

    /**
     * Unbind the service instantly
     *
     * @param context the context of application
     */
    public void unbindServiceInstantly(Context context) {
        // Same teardown, run on the caller's thread without waiting for queued requests. mContext
        // is cleared afterwards, so later checkConnection calls cannot re-bind until bindService
        // is called again.
        Log.d(TAG, "unbindServiceInstantly E " + context);
        mContext = context;
        if (mRemoteService != null) {
            try {
                mRemoteService.unregister(mClientId);
            } catch (RemoteException e) {
                Log.e(TAG, "unbindServiceInstantly unregister failed, " + e.getMessage());
            }
        }
        mClientId = 0;
        mContext.unbindService(mConnection);
        mContext = null;
        mState = STATE_NOT_CONNECTED;
        if (mServiceCallback != null) {
            mServiceCallback.onServiceDisconnected();
        }
        Log.d(TAG, "unbindServiceInstantly X");
    }

    private String getServiceVersion() {
        if (mServiceVersion != null) {
            return mServiceVersion;
        }
        try {
            mServiceVersion = queryServiceVersion();
        } catch (Exception e) {
            Log.e(TAG, "get service version failed, " + e.getMessage());
            return null;
        }
        return mServiceVersion;
    }

    /**
     * Get Vivo Algo Service Interface version
     *
     * @return version of Vivo Algo Service Interface
     */
    public static String getAlgoServiceInterfaceVersion() {
        return "1.0.3.1";
    }

    /**
     * Requests a binding by explicit package and action, creating the service if needed and
     * marking it important. Returns false when mContext is null or the platform refuses the bind;
     * true only means a connection event should follow.
     */
    private boolean linkToService() {
        Log.d(TAG, "linkToService E");
        boolean res = false;
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.vivo.vivo3rdalgoservice");
            intent.setPackage("com.vivo.vivo3rdalgoservice");
            res = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        } else {
            Log.e(TAG, "linkToService failed, context is null");
        }
        Log.d(TAG, "linkToService X");
        return res;
    }

    /**
     * Returns ERROR_SERVICE_NOT_CONNECTED whenever the proxy is missing or the state is not
     * connected, even if the re-bind it triggers succeeds, because the connection arrives
     * asynchronously. The caller's request fails now and, if left PROCESSING with a retryable
     * type, is re-posted when the connection comes up.
     */
    private int checkConnection() {
        if ((null == mRemoteService) || (STATE_NOT_CONNECTED == mState)) {
            boolean ret = linkToService();
            Log.e(TAG, "found not connected, try connect to service, result = " + ret);
            return ERROR_SERVICE_NOT_CONNECTED;
        }
        return ERROR_NONE;
    }

    private boolean isVersionSatisfied(String version, String targetVersion) {
        if (version == null || targetVersion == null) {
            Log.e(TAG, "check version failed, version is null");
            return false;
        }

        String[] versions = version.split("\\.");
        String[] targetVersions = targetVersion.split("\\.");
        if (versions.length != 4 || targetVersions.length != 4) {
            Log.e(TAG, "check version failed, version segment number != 4, " + version + " " + targetVersion);
            return false;
        }

        for (int i = 0; i < 4; i++) {
            int value = Integer.parseInt(versions[i]);
            int targetValue = Integer.parseInt(targetVersions[i]);
            if (value > targetValue) {
                break;
            }
            if (value < targetValue) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pre-increment under the lock gives ids 1, 2, 3 and so on, with no duplicates across threads.
     */
    private long getNewRequestId() {
        long requestId = 0;
        synchronized (mRequestIdCounterLock) {
            requestId = ++mRequestIdCounter;
        }
        return requestId;
    }

    /**
     * Runs on the handler thread, or inline when the handler is not ready. Marks the entry
     * PROCESSING before the connection check, so a not-connected failure leaves it for re-posting.
     * The entry is removed later by the callback stub when the service replies.
     */
    private void algoInitImpl(long reqId) throws RemoteException, InvalidStateException, ServiceNotConnectedException {
        Log.d(TAG, "algoInitImpl E, reqId = " + reqId);
        RequestData requestData = mRequestMap.get(reqId);
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }
        if (mInstance.checkConnection() != ERROR_NONE) {
            Log.e(TAG, "algoInitImpl while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }
        if (requestData == null) {
            Log.e(TAG, "algoInitImpl failed, request data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        }
        // Metadata is null for the overloads without it; a fresh composition then carries only the
        // request id.
        CaptureResultComposition input = requestData.initInput != null ? requestData.initInput.metadata : null;
        if (input == null) {
            input = new CaptureResultComposition();
        }
        input.putMetadata(TAG_REQUEST_ID, reqId);
        try {
            mRemoteService.algoInit(mClientId, input);
        } catch (RemoteException e) {
            mInstance.linkToService();
            Log.e(TAG, "algoInitImpl failed, RemoteException " + e.getMessage() + ", reqId =" + reqId);
            throw new RemoteException();
        }
        Log.d(TAG, "algoInitImpl X, reqId = " + reqId);
    }

    /**
     * Call Algo init
     *
     * @param metadata    metadata which will be used in algo init
     * @param initCalback callback function, it will be called by service to notify algo init
     *                    result if it's not null
     */
    public void algoInit(CaptureResultComposition metadata, AlgoInitCallback initCalback) {
        // Builds and registers the request on the caller's thread, then queues the send. The call
        // returns before the service is contacted, and the result arrives only through
        // initCalback.
        Log.d(TAG, "algoInit E " + metadata + " " + initCalback);
        long reqId = buildAlgoInitRequest(metadata, initCalback);
        Runnable runnable = new Vivo3rdAlgoServiceInterface.AlgoInitRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
        Log.d(TAG, "algoInit X");
    }

    /**
     * Call Algo init
     *
     * @param metadata metadata which will be used in algo init
     */
    public void algoInit(CaptureResultComposition metadata) {
        algoInit(metadata, null);
    }

    /**
     * Call Algo init
     *
     * @param initCalback callback function, it will be called by service to notify algo init
     *                    result if it's not null
     */
    public void algoInit(AlgoInitCallback initCalback) {
        algoInit(null, initCalback);
    }

    /**
     * Call Algo init
     */
    public void algoInit() {
        algoInit(null, null);
    }


    /**
     * Stores the entry before tagging. The caller's metadata object is tagged in place with the
     * id, so reusing one composition for two requests leaves it holding the later id.
     */
    private long buildAlgoInitRequest(CaptureResultComposition metadata, AlgoInitCallback initCalback) {
        long requestId = getNewRequestId();
        Log.d(TAG, "buildAlgoInitRequest, reqId = " + requestId);
        AlgoInitInputPack request = new AlgoInitInputPack(requestId, metadata, initCalback);
        mRequestMap.put(requestId, new RequestData(requestId, REQUEST_TYPE_ALGO_INIT, null,
                request, null, null, null));
        if (metadata != null) {
            metadata.putMetadata(TAG_REQUEST_ID, requestId);
        }
        return requestId;
    }

    /**
     * Same as buildAlgoInitRequest but for release; the metadata is tagged in place.
     */
    private long buildAlgoReleaseRequest(CaptureResultComposition metadata, AlgoReleaseCallback releaseCallback) {
        long requestId = getNewRequestId();
        Log.d(TAG, "buildAlgoReleaseRequest, reqId = " + requestId);
        AlgoReleaseInputPack request = new AlgoReleaseInputPack(requestId, metadata, releaseCallback);
        mRequestMap.put(requestId, new RequestData(requestId, REQUEST_TYPE_ALGO_RELEASE, null,
                null, request, null, null));
        if (metadata != null) {
            metadata.putMetadata(TAG_REQUEST_ID, requestId);
        }
        return requestId;
    }

    /**
     * Same flow as algoInitImpl, but it sends startProcess with the metadata that startProcess
     * stored in initInput.
     */
    private void algoStartProcessImpl(long reqId) throws RemoteException, InvalidStateException, ServiceNotConnectedException {
        Log.d(TAG, "algoStartProcessImpl E, reqId = " + reqId);
        RequestData requestData = mRequestMap.get(reqId);
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }
        if (mInstance.checkConnection() != ERROR_NONE) {
            Log.e(TAG, "algoStartProcessImpl while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }
        if (requestData == null) {
            Log.e(TAG, "algoStartProcessImpl failed, request data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        }
        CaptureResultComposition input = requestData.initInput != null ? requestData.initInput.metadata : null;
        if (input == null) {
            input = new CaptureResultComposition();
        }
        input.putMetadata(TAG_REQUEST_ID, reqId);
        try {
            mRemoteService.startProcess(mClientId, input);
        } catch (RemoteException e) {
            mInstance.linkToService();
            Log.e(TAG, "algoStartProcessImpl failed, RemoteException " + e.getMessage() + ", reqId =" + reqId);
            throw new RemoteException();
        }
        // Removed as soon as the remote call returns. On failure the entry stays PROCESSING, but
        // startAllUnfinishedTask does not re-post this type.
        mRequestMap.remove(reqId);
        Log.d(TAG, "algoStartProcessImpl X, reqId = " + reqId);
    }

    /**
     * Start algo processing
     *
     * @param metadata metadata which will be used when processing starts
     */
    public void startProcess(CaptureResultComposition metadata) {
        // Builds a start-process entry with no callback and queues it. The metadata is tagged in
        // place with the id.
        long reqId = getNewRequestId();
        Log.d(TAG, "startProcess, reqId = " + reqId);
        AlgoInitInputPack request = new AlgoInitInputPack(reqId, metadata, null);
        mRequestMap.put(reqId, new RequestData(reqId, REQUEST_TYPE_ALGO_STARTPROCESS, null,
                request, null, null, null));
        if (metadata != null) {
            metadata.putMetadata(TAG_REQUEST_ID, reqId);
        }
        Runnable runnable = new Vivo3rdAlgoServiceInterface.AlgoStartProcessRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Runs on the caller's thread, called from stopProcessWithBuffer. Unlike the other Impl
     * methods, it removes the entry and notifies the callback when not connected, so stop requests
     * are not retried. After a successful send the local SharedMemory handles are closed; the
     * entry then waits for onAlgoProcessCompleted.
     */
    private void stopProcessWithBufferImpl(long reqId) throws RemoteException, InvalidInputException, InvalidStateException, ServiceNotConnectedException {
        RequestData requestData = mRequestMap.get(reqId);
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "stopProcessWithBufferImpl while not connected, try to connect to service, reqId = " + reqId);
            mRequestMap.remove(reqId);
            if (requestData != null && requestData.stopProcInput != null && requestData.stopProcInput.callback != null) {
                requestData.stopProcInput.callback.onAlgoStopProcessCompleted(ERROR_SERVICE_NOT_CONNECTED, requestData.stopProcInput);
            }
            throw new ServiceNotConnectedException();
        }
        if (requestData == null || requestData.stopProcInput == null) {
            Log.e(TAG, "stopProcessWithBufferImpl failed, input data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        }
        AlgoStopProcessPack input = requestData.stopProcInput;
        // Example: an empty hardwareBuffers array, one shared memory and one capture result pass.
        // Both buffer arrays null or empty fails, and so does an empty captureResults.
        if ((((input.hardwareBuffers == null || input.hardwareBuffers.length <= 0) &&
                (input.sharedMemories == null || input.sharedMemories.length <= 0)) ||
                (input.captureResults == null) || (input.captureResults.length <= 0))) {
            Log.e(TAG, "stopProcessWithBufferImpl failed, input is invalid, reqId = " + reqId);
            if (input.callback != null) {
                input.callback.onAlgoStopProcessCompleted(ERROR_INVALID_INPUT, input);
            }
            mRequestMap.remove(reqId);
            throw new InvalidInputException("(sharedMemories == null || sharedMemories.length <= 0) ||" +
                    " captureResults == null || captureResults.length <= 0");
        }
        for (CaptureResultComposition captureResultComposition : input.captureResults) {
            captureResultComposition.putMetadata(TAG_REQUEST_ID, requestData.requestId);
        }
        try {
            mRemoteService.stopProcessWithBuffer(mClientId, input.hardwareBuffers, input.sharedMemories,
                    input.captureResults);
        } catch (RemoteException e) {
            Log.e(TAG, "stopProcessWithBufferImpl failed, RemoteException " + e.getMessage() + ", reqId = " + reqId);
            mInstance.linkToService();
            // RemoteException is rethrown unchanged after requesting a re-bind; the entry stays in
            // the map in PROCESSING state.
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "stopProcessWithBufferImpl failed, Exception " + e.getMessage() + ", reqId = " + reqId);
            throw e;
        }
        if (input.sharedMemories != null) {
            for (SharedMemory sharedMem : input.sharedMemories) {
                // Callers must not use these SharedMemory objects after the stop has been sent.
                sharedMem.close();
            }
        }
    }

    /**
     * Stop algo processing with the given buffers
     *
     * @param hardwareBuffers  the hardware buffers handed to the service
     * @param sharedMemories   the shared memories handed to the service
     * @param captureResults   metadata which will be used when processing stops
     * @param stopProcCallback callback function, it will be called by service to notify the
     *                         result if it's not null
     */
    public void stopProcessWithBuffer(HardwareBuffer[] hardwareBuffers, SharedMemory[] sharedMemories,
                                      CaptureResultComposition[] captureResults, AlgoStopProcCallback stopProcCallback) {
        // Builds the entry with the stop-only RequestData constructor and sends it synchronously
        // instead of posting it.
        long reqId = getNewRequestId();
        Log.d(TAG, "stopProcessWithBuffer reqId = " + reqId);
        AlgoStopProcessPack request = new AlgoStopProcessPack(reqId, hardwareBuffers, sharedMemories,
                captureResults, stopProcCallback);
        mRequestMap.put(reqId, new RequestData(reqId, REQUEST_TYPE_ALGO_STOPPROCESS, request));
        // Runs on the calling thread, not the handler. captureResults must be non-null with no
        // null entries, because they are written before validation. Exceptions are only logged,
        // and the caller learns about invalid input or a missing connection only through the callback.
        for (CaptureResultComposition result : request.captureResults) {
            result.putMetadata("vivo.control.callFromSysCamApp", 1);
            result.putMetadata(TAG_REQUEST_ID, reqId);
        }
        try {
            mInstance.stopProcessWithBufferImpl(reqId);
        } catch (Exception e) {
            Log.e(TAG, "stopProcessWithBuffer run failed, " + e.getMessage());
        }
        Log.d(TAG, "stopProcessWithBuffer X");
    }

    /**
     * Sends one process request in this order: mark PROCESSING, check the connection, validate,
     * drop if aborted, derive image geometry, throttle raw frames in LIGHTSTREAM_MODE if needed,
     * then call the service. Results come later through onImageLoadCompleted and then
     * onAlgoProcessCompleted or onPostProcessCompleted. Failing the connection check leaves the
     * entry for re-posting, as does a RemoteException on an unthrottled request; every other
     * failure path removes it.
     */
    private void algoProcessImpl(long reqId) throws RemoteException, InvalidInputException, InvalidStateException, ServiceNotConnectedException {
        Log.d(TAG, "algoProcessImpl E, reqId = " + reqId);
        RequestData requestData = mRequestMap.get(reqId);
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "algoProcessImpl while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }
        if (requestData == null) {
            Log.e(TAG, "algoProcessImpl failed, input data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        }
        AlgoProcessInputPack input = requestData.procInput;
        if (input == null) {
            Log.e(TAG, "algoProcessImpl failed, input data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        }
        // Passes when there is at least one hardware buffer or shared memory and at least one
        // capture result. Otherwise the callback gets ERROR_INVALID_INPUT with the unchanged input
        // pack.
        if ((((input.hwBuffs == null || input.hwBuffs.length <= 0) &&
                (input.sharedMemories == null || input.sharedMemories.length <= 0)) ||
                (input.captureResults == null) || (input.captureResults.length <= 0))) {
            Log.e(TAG, "algoProcessImpl failed, input is invalid, reqId = " + reqId);
            if (input.callback != null) {
                input.callback.onAlgoProcessCompleted(ERROR_INVALID_INPUT, input);
            }
            mRequestMap.remove(reqId);
            throw new InvalidInputException("((hwBuffs == null || hwBuffs.length <= 0) &&" +
                    " (sharedMemories == null || sharedMemories.length <= 0)) ||" +
                    " captureResults == null || captureResults.length <= 0");
        }
        int format = 0;
        // The map lookup is repeated under mAbortLock because algoAbort may have flagged the
        // request after it was queued. Holding the lock while reading the Image objects keeps an
        // abort from completing during those reads.
        synchronized (mAbortLock) {
            RequestData requestDataInner = mRequestMap.get(reqId);
            if ((requestDataInner == null) || requestDataInner.isAborted) {
                mRequestMap.remove(reqId);
                throw new InvalidInputException("Image has closed.");
            }
            // Geometry is taken from images only when they are present. The format of images[0]
            // decides raw throttling below; it stays 0 for shared-memory requests, which therefore
            // never throttle. A null image leaves 0 in all four arrays at its index.
            if (input.images != null && input.images.length > 0) {
                input.widths = new int[input.images.length];
                input.heights = new int[input.images.length];
                input.strides = new int[input.images.length];
                input.scanlines = new int[input.images.length];

                format = input.images[0].getFormat();
                for (int i = 0; i < input.images.length; ++i) {
                    if (input.images[i] == null) {
                        continue;
                    }
                    input.widths[i] = input.images[i].getWidth();
                    input.heights[i] = input.images[i].getHeight();
                    input.strides[i] = input.images[i].getPlanes()[0].getRowStride();
                    // Scanlines are computed only for NV21 and YUV_420_888, which must expose a
                    // plane at index 2; other formats send 0.
                    if (input.images[i].getFormat() == ImageFormat.NV21 || input.images[i].getFormat() == ImageFormat.YUV_420_888) {
                        input.scanlines[i] = Vivo3rdAlgoServiceInterface.getScanline(input.images[i].getPlanes()[0].getBuffer(), input.images[i].getPlanes()[2].getBuffer(), input.images[i].getPlanes()[0].getRowStride());
                    }

                }
            }
        }
        // Every capture result carries the id, so the callback stub can match on whichever one the
        // service returns first.
        for (CaptureResultComposition captureResultComposition : input.captureResults) {
            captureResultComposition.putMetadata(TAG_REQUEST_ID, requestData.requestId);
        }
        boolean isDropFrame = false;
        int num = 0;
        // Throttling applies only to RAW10 or RAW_SENSOR input whose mode equals LIGHTSTREAM_MODE
        // exactly. The mode is read from metadata first and then from the CaptureResult key of the
        // same name; a missing mode counts as 0.
        if ((format == ImageFormat.RAW10) || (format == ImageFormat.RAW_SENSOR)) {
            Long mode = (Long) input.captureResults[0].getMetadata("vivo.control.currentModeEx");
            if (mode == null && null != input.captureResults[0].getCaptureResult()) {
                mode = input.captureResults[0].getCaptureResult().get(
                        new CaptureResult.Key<>("vivo.control.currentModeEx", Long.class));
            }
            if ((mode == null ? 0L : mode) == LIGHTSTREAM_MODE) {
                isDropFrame = true;
                int holdBufNum = INPUTRAW_DEFAULT_HOLD_BUFNUM;
                if (null != input.captureResults[0].getCaptureResult()) {
                    // The frame number is used only for logging and is narrowed to int.
                    num = (int) input.captureResults[0].getCaptureResult().getFrameNumber();
                }
                // Example with no threshold in metadata: holdBufNum is 35. A counter of 35 still
                // sends and raises it to 36; the next single-image frame, at 36, is dropped until
                // onImageLoadCompleted lowers it. A dropped frame is reported with result 0 and
                // the drop flag set, its shared memories are closed and the service is not called.
                synchronized (mProcessNumLock) {
                    Integer bufferThreshold = (Integer) input.captureResults[0].getMetadata("vivo.streamer.buffer.threshold");
                    holdBufNum = (null == bufferThreshold ? holdBufNum : bufferThreshold);
                    if (staticProcessNum > holdBufNum) {
                        input.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", true);
                        if (input.callback != null) {
                            input.callback.onImageLoadCompleted(0, input.captureResults[0]);
                        }
                        mRequestMap.remove(reqId);
                        if (input.sharedMemories != null) {
                            for (SharedMemory sharedMem : input.sharedMemories) {
                                sharedMem.close();
                            }
                        }
                        Log.d(TAG, "algoProcessImpl X, ignore requestId = " + reqId + ", frameNum: " + num + ",staticProcessNum: " + staticProcessNum);
                        return;
                    }
                    input.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", false);
                    // Only requests with exactly one image are counted, and the failure paths
                    // below undo the increment under the same condition.
                    if (input.images.length == 1) {
                        staticProcessNum += 1;
                    }
                }
            }
        }
        try {
            mRemoteService.algoProcess(mClientId, input.modeType, input.hwBuffs,
                    input.sharedMemories, input.captureResults, input.widths, input.heights,
                    input.strides, input.scanlines);
        } catch (RemoteException e) {
            // For a throttled frame, a failed send undoes the count, reports the frame as dropped
            // and removes the entry. An unthrottled request stays in the map in PROCESSING state
            // with its shared memories still open, so reconnection can re-post it.
            if (isDropFrame) {
                synchronized (mProcessNumLock) {
                    if (input.images.length == 1) {
                        staticProcessNum -= 1;
                    }
                }
                input.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", true);
                if (input.callback != null) {
                    input.callback.onImageLoadCompleted(0, input.captureResults[0]);
                }
                mRequestMap.remove(reqId);
            }
            Log.e(TAG, "algoProcessImpl failed, RemoteException " + e.getMessage() + ", reqId = " + reqId);
            mInstance.linkToService();
            throw e;
        } catch (Exception e) {
            // Non-remote failures always remove the entry, so these requests are never retried.
            if (isDropFrame) {
                synchronized (mProcessNumLock) {
                    if (input.images.length == 1) {
                        staticProcessNum -= 1;
                    }
                }
                input.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", true);
                if (input.callback != null) {
                    input.callback.onImageLoadCompleted(0, input.captureResults[0]);
                }
            }
            mRequestMap.remove(reqId);
            Log.e(TAG, "algoProcessImpl failed, Exception " + e.getMessage() + ", reqId = " + reqId);
            throw e;
        }
        // Shared memories are closed only after a successful send, so a failed send can be retried
        // with the same handles. Callers must not use them once the request is queued.
        if (input.sharedMemories != null) {
            for (SharedMemory sharedMem : input.sharedMemories) {
                sharedMem.close();
            }
        }
        Log.d(TAG, "algoProcessImpl X, reqId = " + reqId + " frameNum = " + num);
    }

    /**
     * Validates on the caller's thread before an id is taken, so invalid input throws
     * InvalidInputException and leaves no entry. hwBuffs, captureResults and images must be
     * non-null arrays without null elements, with at least one hardware buffer and one capture
     * result; sharedMemories may be null. The geometry arrays start null and are filled by
     * algoProcessImpl.
     */
    private long buildAlgoProcessRequest(
            long modeType,
            Image[] images,
            HardwareBuffer[] hwBuffs, SharedMemory[] sharedMemories,
            CaptureResultComposition[] captureResults, AlgoProcCallback cb) throws InvalidInputException {
        if (hwBuffs.length <= 0 || captureResults.length <= 0 || captureResults[0] == null) {
            Log.e(TAG, "algoProcess failed, hwBuffs.length <= 0 || captureResults.length <= 0");
            throw new InvalidInputException("hwBuffs.length <= 0 || captureResults.length <= 0");
        }
        for (CaptureResultComposition captureResult : captureResults) {
            if (captureResult == null) {
                Log.e(TAG, "buildAlgoProcessRequest for image failed, some elements in captureResults are null");
                throw new InvalidInputException("some elements in captureResults are null");
            }
        }
        for (HardwareBuffer hwBuff : hwBuffs) {
            if (hwBuff == null) {
                Log.e(TAG, "buildAlgoProcessRequest for image failed, some elements in hwBuffs are null");
                throw new InvalidInputException("some elements in hwBuffs are null");
            }
        }
        for (Image image : images) {
            if (image == null) {
                Log.e(TAG, "buildAlgoProcessRequest for image failed, some elements in images are null");
                throw new InvalidInputException("some elements in images are null");
            }
        }
        long reqId = getNewRequestId();
        Log.d(TAG, "buildAlgoProcessRequest for image, reqId = " + reqId);
        AlgoProcessInputPack request = new AlgoProcessInputPack(reqId, modeType, images,
                hwBuffs, sharedMemories, captureResults, cb, null, null, null, null);

        // frameFlag comes from the first capture result's metadata and must be a Long there.
        // Without it the request gets -1, which algoAbort(-1) matches.
        long frameFlag = -1L;
        Object flag = request.captureResults[0].getMetadata(TAG_FRAME_FLAG);
        if (flag != null) {
            frameFlag = (long) flag;
        }
        Log.d(TAG, "buildAlgoProcessRequest for image, frameFlag = " + frameFlag);

        RequestData requestData = new RequestData(reqId,
                REQUEST_TYPE_ALGO_PROCESS, request, null, null,
                null, null);
        requestData.frameFlag = frameFlag;
        mRequestMap.put(reqId, requestData);

        // Each of the caller's compositions is tagged in place with the value 1 under the same
        // control key that stopProcessWithBuffer writes, and with the request id.
        for (CaptureResultComposition result : request.captureResults) {
            result.putMetadata("vivo.control.callFromSysCamApp", 1);
            result.putMetadata(TAG_REQUEST_ID, reqId);
        }
        return reqId;
    }

    /**
     * sharedMemories, captureResults and the four geometry arrays must be non-null. There must be
     * at least one shared memory and one capture result, and every geometry array needs one entry
     * per shared memory; for example, 2 shared memories with a widths array of length 1 are
     * rejected. modeType is 0 and there are no images, so algoProcessImpl sends the caller's
     * geometry unchanged and never throttles.
     */
    private long buildAlgoProcessRequest(SharedMemory[] sharedMemories,
                                         int[] widths, int[] heights, int[] strides, int[] scanlines,
                                         CaptureResultComposition[] captureResults, AlgoProcCallback cb)
            throws InvalidInputException {
        if (sharedMemories.length <= 0 || captureResults.length <= 0 || sharedMemories.length != widths.length
                || sharedMemories.length != heights.length || sharedMemories.length != strides.length
                || sharedMemories.length != scanlines.length) {
            Log.e(TAG, "buildAlgoProcessRequest failed, sharedMemories.length <= 0 " +
                    "|| captureResults.length <= 0 " +
                    "|| sharedMemories.length != widths/heights/strides/scanlines.length");
            throw new InvalidInputException("sharedMemories.length <= 0 || captureResults.length <= 0" +
                    " || sharedMemories.length != widths/heights/strides/scanlines.length");
        }
        for (CaptureResultComposition captureResult : captureResults) {
            if (captureResult == null) {
                Log.e(TAG, "buildAlgoProcessRequest failed, some elements in captureResults are null");
                throw new InvalidInputException("some elements in captureResults are null");
            }
        }
        for (SharedMemory sharedMemory : sharedMemories) {
            if (sharedMemory == null) {
                Log.e(TAG, "buildAlgoProcessRequest failed, some elements in sharedMemories are null");
                throw new InvalidInputException("some elements in sharedMemories are null");
            }
        }

        long reqId = getNewRequestId();
        Log.d(TAG, "buildAlgoProcessRequest, reqId = " + reqId);
        AlgoProcessInputPack request = new AlgoProcessInputPack(reqId, 0, null,
                null, sharedMemories, captureResults, cb, widths, heights, strides, scanlines);
        mRequestMap.put(reqId, new RequestData(reqId,
                REQUEST_TYPE_ALGO_PROCESS, request, null, null,
                null, null));
        for (CaptureResultComposition result : request.captureResults) {
            result.putMetadata(TAG_REQUEST_ID, reqId);
        }
        return reqId;
    }

    /**
     * Mirror of algoInitImpl for release. Same PROCESSING marking, empty composition when no
     * metadata is given, re-bind and rethrow on remote failure, and removal left to the callback
     * stub.
     */
    private void algoReleaseImpl(long reqId) throws RemoteException, InvalidStateException, ServiceNotConnectedException {
        Log.d(TAG, "algoReleaseImpl E, reqId = " + reqId);
        RequestData requestData = mRequestMap.get(reqId);
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }
        if (mInstance.checkConnection() != ERROR_NONE) {
            Log.e(TAG, "algoReleaseImpl while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }
        if (requestData == null) {
            Log.e(TAG, "algoReleaseImpl failed, request data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        }
        CaptureResultComposition input = requestData.releaseInput != null ? requestData.releaseInput.metadata : null;
        if (input == null) {
            input = new CaptureResultComposition();
        }
        input.putMetadata(TAG_REQUEST_ID, reqId);
        try {
            mRemoteService.algoRelease(mClientId, input);
        } catch (RemoteException e) {
            mInstance.linkToService();
            Log.e(TAG, "algoReleaseImpl failed, RemoteException " + e.getMessage() + ", reqId = " + reqId);
            throw new RemoteException();
        }
        Log.d(TAG, "algoReleaseImpl X, reqId = " + reqId);
    }

    /**
     * Call Algo release
     *
     * @param metadata        metadata which will be used in algo release
     * @param releaseCallback callback function, it will be called by service to notify algo release
     *                        result if it's not null
     */
    public void algoRelease(CaptureResultComposition metadata, AlgoReleaseCallback releaseCallback) {
        // Registers the release request on the caller's thread and queues the send; the result
        // arrives only through releaseCallback.
        Log.d(TAG, "algoRelease E " + metadata + " " + releaseCallback);
        long reqId = buildAlgoReleaseRequest(metadata, releaseCallback);
        Runnable runnable = new Vivo3rdAlgoServiceInterface.AlgoReleaseRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
        Log.d(TAG, "algoRelease X");
    }

    /**
     * Call Algo release
     *
     * @param metadata metadata which will be used in algo release
     */
    public void algoRelease(CaptureResultComposition metadata) {
        algoRelease(metadata, null);
    }

    /**
     * Call Algo release
     *
     * @param releaseCallback callback function, it will be called by service to notify algo release
     *                        result if it's not null
     */
    public void algoRelease(AlgoReleaseCallback releaseCallback) {
        algoRelease(null, releaseCallback);
    }

    /**
     * Call Algo release
     */
    public void algoRelease() {
        algoRelease(null, null);
    }

    /**
     * Abort inner algorithm processing
     *
     * @param reqId frame flag of the requests to abort
     */
    public void algoAbort(long reqId) {
        // The argument is compared with RequestData.frameFlag, not with request ids, so every
        // entry sharing that flag is marked. The mark only affects process requests whose
        // algoProcessImpl has not yet passed its locked check; requests already sent are not
        // recalled.
        Log.d(TAG, "algoAbort for image E: frameFlag=" + reqId);
        setAbortedToRequest(reqId, true);
        Log.d(TAG, "algoAbort for image X: reqId=" + reqId);
    }

    /**
     * Iterates under mAbortLock, so it cannot interleave with the check in algoProcessImpl. The
     * map's view is weakly consistent, so entries added concurrently may or may not be marked.
     */
    private void setAbortedToRequest(long reqId, boolean isAborted) {
        synchronized (mAbortLock) {
            for (RequestData requestData : mRequestMap.values()) {
                if ((requestData != null)) {
                    if (requestData.frameFlag == reqId) {
                        requestData.isAborted = isAborted;
                    }
                }
            }
        }
    }

    /**
     * Call Algo process to do algo processing
     *
     * @param sharedMemories  the buffers of images which would need algo processing
     * @param widths          array with width in each buffer
     * @param heights         array with height in each buffer
     * @param strides         array with stride in each buffer
     * @param captureResults  metadata which will be used in algo process
     * @param processCallback callback function, it will be called by service to notify algo process
     *                        result if it's not null
     * @throws InvalidInputException        algo process input is invalid, it mostly because the input
     *                                      is null
     */
    public void algoProcess(SharedMemory[] sharedMemories, int[] widths, int[] heights, int[] strides,
                            int[] scanlines, CaptureResultComposition[] captureResults, AlgoProcCallback processCallback)
            throws InvalidInputException {
        // Invalid input throws here on the caller's thread. Valid input is registered and queued,
        // and later errors reach the caller only through processCallback.
        Log.d(TAG, "algoProcess E");
        long reqId = buildAlgoProcessRequest(sharedMemories, widths, heights, strides,
                scanlines, captureResults, processCallback);
        Runnable runnable = new Vivo3rdAlgoServiceInterface.AlgoProcessRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
        Log.d(TAG, "algoProcess X");
    }

    /**
     * Call Algo process to do algo processing
     *
     * @param modeType         mode type
     * @param images           the source images which would be used by the inner algorithm
     * @param hwBuffs          the buffers which will store result of the inner algorithm
     * @param sharedMemories   array with memory in each buffer
     * @param captureResults   metadata which will be used in algo process
     * @param algoProcCallback callback function, it will be called by service to notify algo process
     *                         result if it's not null
     * @throws InvalidInputException        algo process input is invalid, it mostly because the input
     *                                      is null
     */
    public void algoProcess(long modeType, Image[] images, HardwareBuffer[] hwBuffs,
                            SharedMemory[] sharedMemories,
                            CaptureResultComposition[] captureResults, AlgoProcCallback algoProcCallback)
            throws InvalidInputException {
        // Validation runs synchronously and throws on bad arrays. The send itself is queued, so
        // the method returns before the service sees the frames.
        Log.d(TAG, "algoProcess for image E");
        long reqId = buildAlgoProcessRequest(modeType,
                images,
                hwBuffs, sharedMemories,
                captureResults, algoProcCallback);
        Runnable runnable = new Vivo3rdAlgoServiceInterface.AlgoProcessRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
        Log.d(TAG, "algoProcess for image X");
    }

    /**
     * Query support of algorithm
     *
     * @return algo support list
     * @throws RemoteException remote invoking failed, it may need bindService again
     */
    public List<AlgoSupportInfo> queryAlgoSupportList(Context context) throws RemoteException {
        // Reads the provider's algorithm table directly, without the service binding. Column 0 is
        // the name. Columns 2 and 3 are back and front support parsed with Boolean.parseBoolean,
        // where only a case-insensitive "true" gives true. Column 4 counts the camera types that
        // follow from column 5: for a count of 2 they come from columns 5 and 6.
        Log.d(TAG, "queryAlgoSupportList E");
        List<AlgoSupportInfo> ret = new ArrayList<>();

        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/algoInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryAlgoSupportList failed, cursor is null");
            // A null cursor is reported as RemoteException, the same type the service-backed
            // overloads throw.
            throw new RemoteException("queryAlgoSupportList failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            AlgoSupportInfo algoSupportInfo = new AlgoSupportInfo();

            algoSupportInfo.algoName = cursor.getString(0);
            algoSupportInfo.backCamSupport = Boolean.parseBoolean(cursor.getString(2));
            algoSupportInfo.frontCamSupport = Boolean.parseBoolean(cursor.getString(3));
            int camTypeCnt = cursor.getInt(4);

            for (int i = 0; i < camTypeCnt; ++i) {
                algoSupportInfo.cameraTypes.add(cursor.getString(i + 5));
            }

            ret.add(algoSupportInfo);
        }

        cursor.close();
        Log.d(TAG, "queryAlgoSupportList X");
        return ret;
    }

    /**
     * Query support of algorithm
     *
     * @return algo support list
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public List<AlgoSupportInfo> queryAlgoSupportList() throws RemoteException, ServiceNotConnectedException {
        // Service-backed variant: it needs a live connection and passes mClientId. A missing
        // connection triggers a re-bind, but this call still throws.
        Log.d(TAG, "queryAlgoSupportList E");
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoSupportList failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        List<AlgoSupportInfo> ret = null;
        try {
            ret = mRemoteService.queryAlgoSupportList(mClientId);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoSupportList failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoSupportList X, ret = " + ret);
        return ret;
    }

    /**
     * Query frame clarity algorithm support list
     *
     * @return list of frame clarity algorithm
     * @throws RemoteException remote invoking failed, it may need bindService again
     */
    public List<String> queryFrameClaritySupportList(Context context) throws RemoteException {
        // One name per row, taken from column 0 of the clarity table.
        Log.d(TAG, "queryFrameClaritySupportList E");

        List<String> ret = new ArrayList();

        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/clarityInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryFrameClaritySupportList failed, cursor is null");
            throw new RemoteException("queryFrameClaritySupportList failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            ret.add(cursor.getString(0));
        }
        cursor.close();
        Log.d(TAG, "queryFrameClaritySupportList X");
        return ret;
    }

    /**
     * Query official capture result composition for relative algorithm
     *
     * @param algoName algorithm name
     * @return official capture result composition for relative algorithm
     * @throws RemoteException remote invoking failed, it may need bindService again
     */
    public CaptureResultComposition queryCaptureResultComposition(Context context, String algoName) throws RemoteException {
        // Merges the key:value entries of every row whose column 0 equals algoName into one
        // composition, with values stored as strings. Returns an empty composition when no row
        // matches.
        Log.d(TAG, "queryCaptureResultComposition E " + algoName);

        CaptureResultComposition ret = new CaptureResultComposition();

        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/allAlgoInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryCaptureResultComposition failed, cursor is null");
            throw new RemoteException("queryCaptureResultComposition failed, cursor is null");
        }

        Log.d(TAG, "queryCaptureResultComposition cursor count:" + cursor.getCount());
        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            Log.d(TAG, "queryCaptureResultComposition cursor algoName:" + cursor.getString(0));
            if (algoName.compareTo(cursor.getString(0)) != 0) {
                continue;
            }
            // column 2 holds comma separated "key:value" entries
            String captureResults = cursor.getString(2);
            // start begins at 1, so index 0 is never part of a key. Each comma ends an entry: a
            // colon is searched from start up to two characters before the comma; text before it
            // becomes the key and text up to the comma the value. For "xa:1,b:2," the comma at 4
            // gives a=1, start moves to 5, and the comma at 8 gives b=2. Text after the last comma
            // is not read.
            if (captureResults != null) {
                int start = 1;
                for (int i = 0; i < captureResults.length(); i++) {
                    if (captureResults.charAt(i) == ',') {
                        for (int j = start; j < i - 1; j++) {
                            if (captureResults.charAt(j) == ':') {
                                ret.putMetadata(captureResults.substring(start, j),
                                        captureResults.substring(j + 1, i));
                            }
                        }
                        start = i + 1;
                    }
                }
            }
        }

        cursor.close();
        Log.d(TAG, "queryCaptureResultComposition X,");

        return ret;
    }

    /**
     * Query version information about inner algorithm
     *
     * @param algoName algorithm name
     * @return version information
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public String queryAlgoVersion(Context context, String algoName) throws RemoteException {
        // Returns column 1 of the last row whose name matches, since the loop does not stop at a
        // match, or null when no row matches.
        Log.d(TAG, "queryAlgoVersion E " + algoName);
        String ret = null;
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/algoInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryAlgoSupport failed, cursor is null");
            throw new RemoteException("queryAlgoSupport failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            if (cursor.moveToPosition(index) == true) {
                if (algoName.compareTo(cursor.getString(0)) == 0) {
                    ret = cursor.getString(1);
                }
            }
        }

        cursor.close();
        Log.d(TAG, "queryAlgoVersion X, ret = " + ret);
        return ret;
    }

    /**
     * Query version information about inner algorithm
     *
     * @param algoName algorithm name
     * @return version information
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public String queryAlgoVersion(String algoName) throws RemoteException, ServiceNotConnectedException {
        // Needs a live connection; the version string comes straight from the binder call, and a
        // RemoteException is rethrown unchanged.
        Log.d(TAG, "queryAlgoVersion E " + algoName);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoVersion failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        String ret = null;
        try {
            ret = mRemoteService.queryAlgoVersion(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoVersion failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoVersion X, ret = " + ret);
        return ret;
    }

    /**
     * Query if algorithm is supported
     *
     * @param algoName algorithm name
     * @return support status
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public boolean queryAlgoSupport(Context context, String algoName) throws RemoteException {
        // Returns true as soon as a row's column 0 equals algoName. compareTo makes the match
        // exact and case-sensitive.
        Log.d(TAG, "queryAlgoSupport E " + algoName);
        boolean ret = false;
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/algoInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryAlgoSupport failed, cursor is null");
            throw new RemoteException("queryAlgoSupport failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            if (algoName.compareTo(cursor.getString(0)) == 0) {
                ret = true;
                break;
            }
        }
        cursor.close();
        Log.d(TAG, "queryAlgoSupport X, ret = " + ret);
        return ret;
    }

    /**
     * Query if algorithm is supported
     *
     * @param algoName algorithm name
     * @return support status
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public boolean queryAlgoSupport(String algoName) throws RemoteException, ServiceNotConnectedException {
        // Binder variant of the support check; it throws ServiceNotConnectedException instead of
        // re-trying once the re-bind completes.
        Log.d(TAG, "queryAlgoSupport E " + algoName);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoSupport failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        boolean ret = false;
        try {
            ret = mRemoteService.queryAlgoSupport(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoSupport failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoSupport X, ret = " + ret);
        return ret;
    }

    /**
     * Query frame clarity is supported
     *
     * @param algoName algorithm name
     * @return supported
     * @throws RemoteException remote invoking failed, it may need bindService again
     */
    public boolean queryFrameClaritySupport(Context context, String algoName) throws RemoteException {
        // Same exact-match scan as queryAlgoSupport, but over the clarity table.
        Log.d(TAG, "queryFrameClaritySupport E " + algoName);
        boolean ret = false;
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/clarityInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryFrameClaritySupport failed, cursor is null");
            throw new RemoteException("queryFrameClaritySupport failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            if (algoName.compareTo(cursor.getString(0)) == 0) {
                ret = true;
                break;
            }
        }

        cursor.close();
        Log.d(TAG, "queryFrameClaritySupport X, ret = " + ret);
        return ret;
    }

    /**
     * Query input frames requirement for algo by selection expression
     *
     * @param selection query expression
     *                  i.g "algoName='algo name'"
     * @return requirement list
     * @throws RemoteException remote invoking failed, it may need bindService again
     */
    public List<FrameInfo> queryAlgoInputFramesRequirement(Context context, String selection) throws RemoteException {
        // The selection string is passed to the provider unchanged as its row filter. Columns 0 to
        // 3 of each row give camera type, format, and the minimum and maximum frame counts.
        Log.d(TAG, "queryAlgoInputFramesRequirement E " + selection);
        List<FrameInfo> ret = new ArrayList<>();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/inFrameInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryAlgoInputFramesRequirement failed, cursor is null");
            throw new RemoteException("queryAlgoInputFramesRequirement failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            FrameInfo framesInfo = new FrameInfo();
            framesInfo.cameraType = cursor.getString(0);
            framesInfo.format = cursor.getString(1);
            framesInfo.minFrameNumber = cursor.getInt(2);
            framesInfo.maxFrameNumber = cursor.getInt(3);

            ret.add(framesInfo);
        }

        cursor.close();
        Log.d(TAG, "queryAlgoInputFramesRequirement X, ret = " + ret);
        return ret;
    }

    /**
     * Query input frames requirement for algo
     *
     * @param algoName algorithm name
     * @return requirement list
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public List<FrameInfo> queryAlgoInputFramesRequirement(String algoName) throws RemoteException, ServiceNotConnectedException {
        // Service-backed variant keyed by algorithm name instead of a selection expression.
        Log.d(TAG, "queryAlgoInputFramesRequirement E " + algoName);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoInputFramesRequirement failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        List<FrameInfo> ret = null;
        try {
            ret = mRemoteService.queryAlgoInputFramesRequirement(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoInputFramesRequirement failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoInputFramesRequirement X, ret = " + ret);
        return ret;
    }

    /**
     * Query output frames info by selection expression
     *
     * @param selection query expression
     *                  i.g "algoName='algo name'"
     * @return frames info list
     * @throws RemoteException remote invoking failed, it may need bindService again
     */
    public List<FrameInfo> queryAlgoOutputFramesInfo(Context context, String selection) throws RemoteException {
        // Same column layout as the input-frames query, read from the output table.
        Log.d(TAG, "queryAlgoOutputFramesInfo E " + selection);
        List<FrameInfo> ret = new ArrayList<>();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/outFrameInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryAlgoOutputFramesInfo failed, cursor is null");
            throw new RemoteException("queryAlgoOutputFramesInfo failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            FrameInfo framesInfo = new FrameInfo();
            framesInfo.cameraType = cursor.getString(0);
            framesInfo.format = cursor.getString(1);
            framesInfo.minFrameNumber = cursor.getInt(2);
            framesInfo.maxFrameNumber = cursor.getInt(3);
            ret.add(framesInfo);
        }

        cursor.close();
        Log.d(TAG, "queryAlgoOutputFramesInfo X, ret = " + ret);
        return ret;
    }

    /**
     * Query output frames info for algo
     *
     * @param algoName algorithm name
     * @return frames info list
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public List<FrameInfo> queryAlgoOutputFramesInfo(String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoOutputFramesInfo E " + algoName);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoOutputFramesInfo failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        List<FrameInfo> ret = null;
        try {
            ret = mRemoteService.queryAlgoOutputFramesInfo(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoOutputFramesInfo failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoOutputFramesInfo X, ret = " + ret);
        return ret;
    }

    /**
     * Query input params requirement for algo by selection expression
     *
     * @param selection query expression
     *                  i.g "algoName='algo name'"
     * @return requirement list
     * @throws RemoteException remote invoking failed, it may need bindService again
     */
    public List<ParameterInfo> queryAlgoInputParamsRequirement(Context context, String selection) throws RemoteException {
        // Columns 0 and 1 are name and type, column 2 the range kind and column 3 the number of
        // entries. Numeric ranges take pairs from column 4 on: with 2 int ranges the bounds are
        // columns 4 and 5, then 6 and 7. String values take one column each, starting at 4. An
        // unknown kind leaves all three lists null. android.util.Range throws when a lower bound
        // exceeds its upper bound.
        Log.d(TAG, "queryAlgoInputParamsRequirement E " + selection);
        List<ParameterInfo> ret = new ArrayList<>();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/inParamsInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryAlgoInputParamsRequirement failed, cursor is null");
            throw new RemoteException("queryAlgoInputParamsRequirement failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            ParameterInfo paramInfo = new ParameterInfo();
            paramInfo.name = cursor.getString(0);
            paramInfo.type = cursor.getString(1);

            paramInfo.range = new ParameterInfo.ParameterRange();
            String rangeType = cursor.getString(2);
            int validRangesNum = cursor.getInt(3);
            if (("intRange").compareTo(rangeType) == 0) {
                paramInfo.range.intRange = new ArrayList<>();
                for (int i = 0; i < validRangesNum; i++) {
                    Range<Long> valueRanges = new Range<>(cursor.getLong(i * 2 + 4), cursor.getLong(i * 2 + 5));
                    paramInfo.range.intRange.add(valueRanges);
                }
            } else if (("doubleRange").compareTo(rangeType) == 0) {
                paramInfo.range.doubleRange = new ArrayList<>();
                for (int i = 0; i < validRangesNum; i++) {
                    Range<Double> valueRanges = new Range<>(cursor.getDouble(i * 2 + 4), cursor.getDouble(i * 2 + 5));
                    paramInfo.range.doubleRange.add(valueRanges);
                }
            } else if (("validStrVals").compareTo(rangeType) == 0) {
                paramInfo.range.validStrVals = new ArrayList<>();
                for (int i = 0; i < validRangesNum; i++) {
                    paramInfo.range.validStrVals.add(cursor.getString(i + 4));
                }
            }
            ret.add(paramInfo);
        }

        cursor.close();
        Log.d(TAG, "queryAlgoInputParamsRequirement X, ret = " + ret);
        return ret;
    }

    /**
     * Query input params requirement for algo
     *
     * @param algoName algorithm name
     * @return requirement list
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public List<ParameterInfo> queryAlgoInputParamsRequirement(String algoName) throws RemoteException, ServiceNotConnectedException {
        // Service-backed variant keyed by algorithm name; it needs a live connection and passes
        // mClientId.
        Log.d(TAG, "queryAlgoInputParamsRequirement E " + algoName);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoInputParamsRequirement failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        List<ParameterInfo> ret = null;
        try {
            ret = mRemoteService.queryAlgoInputParamsRequirement(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoInputParamsRequirement failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoInputParamsRequirement X, ret = " + ret);
        return ret;
    }

    /**
     * Query output params info by selection expression
     *
     * @param selection query expression
     *                  i.g "algoName='algo name'"
     * @return params info list
     * @throws RemoteException remote invoking failed, it may need bindService again
     */
    public List<ParameterInfo> queryAlgoOutputParamsInfo(Context context, String selection) throws RemoteException {
        // Parsed exactly like queryAlgoInputParamsRequirement, but from the output table.
        Log.d(TAG, "queryAlgoOutputParamsInfo E " + selection);
        List<ParameterInfo> ret = new ArrayList<>();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/outParamsInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryAlgoOutputParamsInfo failed, cursor is null");
            throw new RemoteException("queryAlgoOutputParamsInfo failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            ParameterInfo paramInfo = new ParameterInfo();
            paramInfo.name = cursor.getString(0);
            paramInfo.type = cursor.getString(1);

            paramInfo.range = new ParameterInfo.ParameterRange();
            String rangeType = cursor.getString(2);
            int validRangesNum = cursor.getInt(3);
            if (("intRange").compareTo(rangeType) == 0) {
                paramInfo.range.intRange = new ArrayList<>();
                for (int i = 0; i < validRangesNum; i++) {
                    Range<Long> valueRanges = new Range<>(cursor.getLong(i * 2 + 4), cursor.getLong(i * 2 + 5));
                    paramInfo.range.intRange.add(valueRanges);
                }
            } else if (("doubleRange").compareTo(rangeType) == 0) {
                paramInfo.range.doubleRange = new ArrayList<>();
                for (int i = 0; i < validRangesNum; i++) {
                    Range<Double> valueRanges = new Range<>(cursor.getDouble(i * 2 + 4), cursor.getDouble(i * 2 + 5));
                    paramInfo.range.doubleRange.add(valueRanges);
                }
            } else if (("validStrVals").compareTo(rangeType) == 0) {
                paramInfo.range.validStrVals = new ArrayList<>();
                for (int i = 0; i < validRangesNum; i++) {
                    paramInfo.range.validStrVals.add(cursor.getString(i + 4));
                }
            }
            ret.add(paramInfo);
        }

        cursor.close();
        Log.d(TAG, "queryAlgoOutputParamsInfo X, ret = " + ret);
        return ret;
    }

    /**
     * Query output params info for algo
     *
     * @param algoName algorithm name
     * @return params info list
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public List<ParameterInfo> queryAlgoOutputParamsInfo(String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoOutputParamsInfo E " + algoName);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoOutputParamsInfo failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        List<ParameterInfo> ret = null;
        try {
            ret = mRemoteService.queryAlgoOutputParamsInfo(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoOutputParamsInfo failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoOutputParamsInfo X, ret = " + ret);
        return ret;
    }

    /**
     * Get all support algo info list
     *
     * @return algo infolist
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public List<AlgoInfo> queryAlgoInfoList(Context context) throws RemoteException {
        // Reads name and version from columns 0 and 1 of every row of the table that
        // queryCaptureResultComposition also scans.
        Log.d(TAG, "queryAlgoInfoList E");
        List<AlgoInfo> ret = new ArrayList<AlgoInfo>();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/allAlgoInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            Log.e(TAG, "queryAlgoInfoList failed, cursor is null");
            throw new RemoteException("queryAlgoInfoList failed, cursor is null");
        }
        Log.d(TAG, "queryAlgoInfoList row count " + cursor.getCount());
        for (int index = 0, rows = cursor.getCount();
             index < rows; index++) {
            cursor.moveToPosition(index);
            AlgoInfo algoInfo = new AlgoInfo();
            algoInfo.algoName = cursor.getString(0);
            algoInfo.algoVersion = cursor.getString(1);
            ret.add(algoInfo);
        }
        cursor.close();
        Log.d(TAG, "queryAlgoInfoList X");
        return ret;
    }

    /**
     * Query version information about Algo Service
     *
     * @return version information
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public String queryServiceVersion() throws RemoteException, ServiceNotConnectedException {
        // Needs a connection but, unlike the other service calls, passes no client id.
        Log.d(TAG, "queryServiceVersion E");
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryServiceVersion failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        String ret = null;
        try {
            ret = mRemoteService.queryServiceVersion();
        } catch (RemoteException e) {
            Log.e(TAG, "queryServiceVersion failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryServiceVersion X, ret = " + ret);
        return ret;
    }

    /**
     * Query supported algorithm combinations
     *
     * @return algo combination list
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     * @throws RemoteException              remote invoking failed, it may need bindService again
     */
    public List<AlgoCombination> querySupportedAlgoCombinations() throws RemoteException, ServiceNotConnectedException {
        // Service-backed variant of the combination query; it needs a live connection and passes
        // mClientId.
        Log.d(TAG, "querySupportedAlgoCombinations E");
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "querySupportedAlgoCombinations failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        List<AlgoCombination> ret = null;
        try {
            ret = mRemoteService.querySupportedAlgoCombinations(mClientId);
        } catch (RemoteException e) {
            Log.e(TAG, "querySupportedAlgoCombinations failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "querySupportedAlgoCombinations X, ret = " + ret);
        return ret;
    }

    /**
     * Query supported algorithm combinations
     *
     * @return algo combination list
     * @throws RemoteException remote invoking failed, it may need bindService again later
     */
    public List<AlgoCombination> querySupportedAlgoCombinations(Context context) throws RemoteException {
        // Column 0 holds how many algorithm names follow; with 3, the names come from columns 1, 2
        // and 3.
        Log.d(TAG, "querySupportedAlgoCombinations E");

        List<AlgoCombination> ret = new ArrayList<AlgoCombination>();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/algoCombination");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            Log.e(TAG, "querySupportedAlgoCombinations failed, cursor is null");
            throw new RemoteException("querySupportedAlgoCombinations failed, cursor is null");
        }

        for (int index = 0, rows = cursor.getCount(); index < rows; index++) {
            cursor.moveToPosition(index);
            AlgoCombination combination = new AlgoCombination();
            int algoNum = cursor.getInt(0);
            for (int i = 0, j = 1; i < algoNum; i++) {
                combination.algoCombination.add(cursor.getString(j++));
            }
            ret.add(combination);
        }

        cursor.close();
        Log.d(TAG, "querySupportedAlgoCombinations X");
        return ret;
    }

    /**
     * Set metadata to algorithm
     *
     * @param metadata to algorithm
     * @throws RemoteException remote invoking failed, it may need bindService again later
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     */
    public void set(CaptureResultComposition metadata) throws RemoteException, ServiceNotConnectedException {
        // Runs synchronously on the caller's thread. The metadata is tagged with a fresh id, but
        // no map entry is created, so no completion callback is tracked. metadata must not be
        // null.
        Log.d(TAG, "set E " + metadata);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "set failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        long reqId = getNewRequestId();
        metadata.putMetadata(TAG_REQUEST_ID, reqId);
        try {
            mRemoteService.setData(mClientId, metadata);
        } catch (RemoteException e) {
            Log.e(TAG, "setData failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "set X");
    }

    /**
     * Get metadata from algorithm
     *
     * @param metadata from algorithm
     * @throws RemoteException remote invoking failed, it may need bindService again later
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     */
    public CaptureResultComposition get(CaptureResultComposition metadata) throws RemoteException, ServiceNotConnectedException {
        // Same tagging as set. The result is the composition returned by the binder call, not the
        // argument.
        Log.d(TAG, "get E " + metadata);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "get failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        long reqId = getNewRequestId();
        metadata.putMetadata(TAG_REQUEST_ID, reqId);
        CaptureResultComposition res = null;
        try {
            res = mRemoteService.getData(mClientId, metadata);
        } catch (RemoteException e) {
            Log.e(TAG, "get failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "get X");
        return res;
    }

    /**
     * Send a common process request to the service
     *
     * @throws RemoteException          remote invoking failed, it may need bindService again
     * @throws ServiceNotConnectedException service connection problem, it may need bindService again later
     */
    public void process(CaptureResultComposition metadata, ProcessCallback algoProcessCallback)
            throws RemoteException, ServiceNotConnectedException {
        // The entry is added before the connection check, so on failure it stays in INIT state and
        // is not re-posted. When connected, the reply reaches the ProcessCallback through the
        // common-process branch of onAlgoProcessCompleted. Any failure of the binder call is
        // rethrown.
        Log.d(TAG, "process request E");
        long reqId = getNewRequestId();
        Log.d(TAG, "process request, reqId = " + reqId);
        ProcessDataPack request = new ProcessDataPack(reqId, metadata, algoProcessCallback);
        mRequestMap.put(reqId, new RequestData(reqId,
                REQUEST_TYPE_COMMON_PROCESS, null, null, null,
                request, null));
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "process request while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }
        metadata.putMetadata(TAG_REQUEST_ID, reqId);
        metadata.putMetadata(TAG_REQUEST_TYPE, REQUEST_TYPE_COMMON_PROCESS);
        try {
            mRemoteService.process(mClientId, metadata);
        } catch (Exception e) {
            Log.e(TAG, "process request failed, " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "process request X");
    }

    public static abstract class ProcessImageCallback {
        /**
         * Notify when algo process completes
         *
         * @param result error code, it equals to ERROR_NONE if no error
         */
        public abstract void onProcessImageCompleted(int result, ProcessImageOutput imageOutput);
    }

    /**
     * Called on a binder thread, with the service's first returned capture result in
     * params.metadata.
     */
    public static abstract class ProcessCallback {
        /**
         * Notify when algo process completes
         *
         * @param result error code, it equals to ERROR_NONE if no error
         */
        public abstract void onProcessCompleted(int result, ProcessDataPack params);
    }

    public static class ProcessImageOutput {
        public VImage[] inImages;
        public VImageIPC[] processedInImages;
        public VImageIPC[] outImages;
        public CaptureResultComposition[] metadata;

        public ProcessImageOutput(VImage[] inImages, VImageIPC[] processedInImages,
                                  VImageIPC[] outImages, CaptureResultComposition[] metadata) {
            this.inImages = inImages;
            this.processedInImages = processedInImages;
            this.outImages = outImages;
            this.metadata = metadata;
        }
    }
}
