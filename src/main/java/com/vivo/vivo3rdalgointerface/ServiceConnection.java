/*
 * Keeps one process-wide binding to the remote algorithm service and runs connect and disconnect
 * work in order on its own looper thread. The platform connection callbacks post runnables to
 * mHandler, or run them inline before the handler exists. On connect, a runnable wraps the binder,
 * registers a client id through a registration request, submits queued async requests and marks
 * the state connected under mWaitCondLock, waking any waiting callers. While disconnected,
 * checkConnectionForRequest queues async requests and rejects synchronous ones. On disconnect the
 * code either rebinds, or unregisters and unbinds, depending on the service version and whether
 * the app is in the foreground.
 */
package com.vivo.vivo3rdalgointerface;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.HardwareBuffer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.android.vcamera.internal.RemoteExceptionLogger;
import com.vivo.vivo3rdalgointerface.exception.ServiceConnectFailedException;
import com.vivo.vivo3rdalgointerface.exception.ServiceNotConnectException;
import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.IVivo3rdAlgoInterface;
import com.vivo.vivo3rdalgoservice.callback.IResultCallback;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;
import com.vivo.vivo3rdalgoservice.callback.ServiceCallback;
import com.vivo.vivo3rdalgoservice.datastruct.RegisterParam;
import com.vivo.vivo3rdalgoservice.datastruct.VRequest;
import com.vivo.vivo3rdalgoservice.debug.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class ServiceConnection {

    private static final Log.Tag TAG = new Log.Tag("VivoAlgoInterface");

    /**
     * Only these two state values are ever assigned; isServiceConnected treats any value other
     * than STATE_NOT_CONNECTED as connected.
     */
    private static final int STATE_NOT_CONNECTED = 0;

    private static final int STATE_CONNECTED = 2;

    /**
     * Created eagerly and declared above the static block, so it is already set when that block
     * calls getInstance(). If it were moved below the block, getInstance() would return null
     * there.
     */
    private static ServiceConnection mInstance = new ServiceConnection();

    /**
     * 5 seconds, or 5,000,000,000 ns. This is the upper bound a worker thread waits in
     * checkConnectionImpl for the connect runnable to signal.
     */
    private static final long WAIT_CONNECTION_DONE_TIME_NANOS = TimeUnit.SECONDS.toNanos(5);

    private ServiceCallback mServiceCallback = null;

    /**
     * Assigned only when a connection arrives and never reset to null here, so a non-null proxy
     * alone does not mean connected. isServiceConnected also checks mState.
     */
    IVivo3rdAlgoInterface mRemoteService = null;

    /**
     * 0 means no registered client. Registration is attempted only while this is 0, and every
     * teardown path resets it to 0.
     */
    long mClientId = 0;

    private int mState = STATE_NOT_CONNECTED;

    private Context mContext = null;

    /**
     * Stays null until the handler thread has prepared its looper; until then, connection
     * callbacks run their work inline on the calling thread.
     */
    Handler mHandler = null;

    private final Lock mWaitCondLock = new ReentrantLock();

    /**
     * Signalled by the connect runnable and awaited in checkConnectionImpl. Both sides hold
     * mWaitCondLock.
     */
    private Condition mCond = mWaitCondLock.newCondition();

    /**
     * Async requests that arrived while disconnected. It is read and changed only with
     * mWaitCondLock held, through the two *Locked methods.
     */
    private List<DelayedRequest> mDelayedRequests = new LinkedList<>();

    /**
     * Binder passed to the service at registration. Its handlers have empty bodies, so completions
     * delivered through it are dropped here.
     */
    private final IVivoAlgoCallbackInterface mVivoAlgoCallback =
            new IVivoAlgoCallbackInterface.Stub() {
        @Override
        public void onPostProcessCompleted(int i, CaptureResultComposition captureResultComposition) throws RemoteException {

        }

        @Override
        public void onAlgoProcessCompleted(int i, long l, HardwareBuffer[] hardwareBuffers, SharedMemory[] sharedBufferList, CaptureResultComposition[] captureResultCompositions, int[] vInputDataTypes, int[] vOutputDataTypes, int[] currentInputFrameIndex, int[] currentOutputFrameIndex) throws RemoteException {

        }

        @Override
        public void onImageLoadCompleted(int i, long l) throws RemoteException {

        }
    };

    static {
        // Starts the looper thread when the class loads. mHandler is published from that thread
        // later, so callbacks arriving before then run inline.
        getInstance().mHandlerThread.start();
    }

    public ServiceConnection() {
    }

    public static class ServiceConnectedRunnable implements Runnable {

        IBinder mService = null;

        /**
         * Keeps the binder from onServiceConnected until the runnable runs on the handler thread.
         */
        public ServiceConnectedRunnable(IBinder service) {
            mService = service;
        }

        @Override
        public void run() {
            Log.d(TAG, "onServiceConnected run E, " + getInstance().mVivoAlgoCallback);
            // Init remote service
            getInstance().mRemoteService = IVivo3rdAlgoInterface.Stub.asInterface(mService);
            // Register Callback
            if (getInstance().mClientId == 0) {
                try {
                    String version = getInstance().mRemoteService.queryServiceVersion();
                    if (VivoAlgoInterface.isVersionSatisfied(version, "1.1.0.0")) {
                        VRequest req = new VRequest(new RegisterParam(getInstance().mVivoAlgoCallback, null));
                        // The id comes back in the response's extra metadata under "clientId". If
                        // it is absent, the id stays 0 and registration is tried again on the next
                        // connect.
                        Long clientId = (Long) getInstance().mRemoteService.submitRequest(null, req)
                                .getExtraInfo().getMetadata("clientId");
                        getInstance().mClientId = clientId != null ? clientId : 0;
                        Log.d(TAG, "register using submit request " + version);
                    } else {
                        Log.e(TAG, "register failed, version too low");
                    }
                    Log.d(TAG, "register id " + getInstance().mClientId);
                } catch (RemoteException e) {
                    // A failed registration call is only logged; the code below still marks the
                    // connection as connected.
                    Log.e(TAG, "register failed");
                }
            }
            Log.d(TAG, "start unfinished requests " + getInstance().mHandler);
            // The queue flush and the switch to connected happen under one lock hold.
            // checkConnectionForRequest re-checks the state under the same lock, so a request is
            // either queued before this point and flushed here, or sees the connected state; it
            // cannot be queued after the flush and left behind.
            getInstance().mWaitCondLock.lock();
            getInstance().startDelayedRequestsLocked();
            getInstance().mState = STATE_CONNECTED;
            // Wakes threads blocked in checkConnectionImpl; they then re-check isServiceConnected.
            getInstance().mCond.signalAll();
            getInstance().mWaitCondLock.unlock();
            // The external callback is invoked after unlocking, so it runs without mWaitCondLock
            // held.
            if (getInstance().mServiceCallback != null) {
                getInstance().mServiceCallback.onServiceConnected();
            }
            Log.d(TAG,"onServiceConnected run X");

        }
    }

    /**
     * Caller must hold mWaitCondLock. Each failure is logged per request and the loop moves on, so
     * one bad request does not stop the rest.
     */
    public void startDelayedRequestsLocked() {
        // Takes a snapshot and clears the list before iterating, so the loop is not affected if a
        // submission adds to the list again.
        DelayedRequest[] delayedRequests = mDelayedRequests.toArray(new DelayedRequest[]{});
        mDelayedRequests.clear();
        for (DelayedRequest dr : delayedRequests) {
            // checkConnectionForRequest queues only async requests, so this check guards against
            // anything else in the list.
            if (!dr.request.isAsyncProcess()) {
                Log.e(TAG, "delayed request failed, not async, " + dr.request);
                continue;
            }
            // Stamps the id from the registration that just ran; it is 0 if registration failed or
            // was skipped.
            dr.request.setClientId(getInstance().mClientId);
            Log.d(TAG, "delayed request E, " + dr.request);
            try {
                VivoAlgoContext.submit(dr.request, dr.callback, true);
            } catch (RemoteException e) {
                RemoteExceptionLogger.log(e, new StringBuilder().append(dr.request.getCommandType())
                        .append(" failed, ").append(dr.request).append(", RemoteException: "), TAG);
            } catch (ServiceNotConnectException e) {
                Log.e(TAG,  dr.request.getCommandType() +  " failed, " + dr.request + ", ServiceNotConnectException: "
                        + e.getMessage());
            } catch (UnsupportedInputException e) {
                Log.e(TAG, dr.request.getCommandType() + " failed, " + dr.request + ", UnsupportedInputException: "
                        + e.getMessage());
            }
            Log.d(TAG, "delayed request X, " + dr.request);
        }
    }

    public class DelayedRequest {
        VRequest request;
        IResultCallback.Stub callback;

        public DelayedRequest(VRequest request, IResultCallback.Stub callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * Caller must hold mWaitCondLock; the list itself is not thread-safe.
     */
    public void addDelayedRequestLocked(VRequest request, IResultCallback.Stub callback) {
        mDelayedRequests.add(new DelayedRequest(request, callback));
    }

    /**
     * Does the same teardown as unbindService, but on the calling thread right away instead of
     * posting it to the handler. mRemoteService is kept, and the state change alone makes
     * isServiceConnected false.
     */
    public void unbindServiceInstantly(Context context) {
        Log.d(TAG, "unbindServiceInstantly E " + context);
        mContext = context;
        if (mRemoteService != null) {
            try {
                mRemoteService.unregister(mClientId);
            } catch (RemoteException e) {
                RemoteExceptionLogger.log(e, new StringBuilder("unbindServiceInstantly unregister failed, "), TAG);
            }
        }
        mClientId = 0;
        // Unbinds through the context just passed in, which replaces the one stored by
        // bindService.
        mContext.unbindService(mConnection);
        mState = STATE_NOT_CONNECTED;
        if (mServiceCallback != null) {
            mServiceCallback.onServiceDisconnected();
        }
        Log.d(TAG, "unbindServiceInstantly X");
    }

    /**
     * Posting to the handler orders the teardown after any pending connect or disconnect
     * runnables. Without a handler it runs inline.
     */
    public void unbindService(Context context) {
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
                        RemoteExceptionLogger.log(e, new StringBuilder("unbindService unregister failed, "), TAG);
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

    public static final int ERROR_NONE = 0;
    public static final int ERROR_INVALID_CONTEXT = -100001;
    public static final int ERROR_INVALID_STATE = -100002;
    public static final int ERROR_SERVICE_NOT_CONNECTED = -100003;
    public static final int ERROR_INVALID_INPUT = -100004;
    public static final int ERROR_REMOTE_EXCEPTION = -100005;
    public static final int ERROR_MAXIMUM_RETRY = -100006;

    /**
     * Returns ERROR_NONE if connected by the end, otherwise ERROR_SERVICE_NOT_CONNECTED, and
     * starts a bind when disconnected. Example: a worker thread with async=true finds no
     * connection, binds, then waits. If the connect runnable signals within 5 s, the final check
     * passes and the result is ERROR_NONE.
     */
    private int checkConnectionImpl(boolean async) {
        int error = ERROR_NONE;
        if (!isServiceConnected()) {
            boolean linkResult = linkToService();
            // Connection callbacks are delivered on the main thread, so waiting there would only
            // block until the timeout. Main-thread and non-async callers therefore return without
            // waiting.
            if (!isMainThread() && async) {
                Log.e(TAG, "found not connected, try connect to service, result = " + linkResult
                        + ", waiting for connection done");
                mWaitCondLock.lock();
                // The state is checked under the lock, so a signal sent before this point is not
                // missed; if already connected, it does not wait.
                if (mState == STATE_NOT_CONNECTED) {
                    try {
                        // The return value is ignored. A timeout, an early wakeup or an interrupt
                        // all fall through to the final isServiceConnected check.
                        mCond.awaitNanos(WAIT_CONNECTION_DONE_TIME_NANOS);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "wait for connection done, InterruptedException " + e.getMessage());
                    } finally {
                        mWaitCondLock.unlock();
                    }
                } else {
                    mWaitCondLock.unlock();
                }
            } else {
                Log.e(TAG, "found not connected, try connect to service, result = " + linkResult);
            }
            error = ERROR_SERVICE_NOT_CONNECTED;
        }
        // Re-checked because the connection may have come up during the wait, which replaces the
        // earlier error with ERROR_NONE.
        return !isServiceConnected() ? error : ERROR_NONE;
    }

    /**
     * Never waits, because it passes async=false. An async request that cannot go out now is
     * queued and ERROR_SERVICE_NOT_CONNECTED is returned; a synchronous one throws instead.
     */
    public int checkConnectionForRequest(VRequest request, IResultCallback.Stub callback) throws ServiceNotConnectException {
        int error = checkConnectionImpl(false);
        if (error != ERROR_NONE) {
            if (request.isAsyncProcess()) {
                mWaitCondLock.lock();
                // Re-checked under the lock, since the connect runnable may have finished between
                // checkConnectionImpl and here.
                if (!isServiceConnected()) {
                    Log.d(TAG, "not connected, delay async request " + request);
                    addDelayedRequestLocked(request, callback);
                } else {
                    error = ERROR_NONE;
                }
                mWaitCondLock.unlock();
            } else {
                Log.e(TAG, "not connected, error");
                throw new ServiceNotConnectException();
            }
        }
        return error;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public boolean isServiceConnected() {
        return mRemoteService != null && mState != STATE_NOT_CONNECTED;
    }

    public static ServiceConnection getInstance() {
        return mInstance;
    }

    public void setServiceCallback(ServiceCallback callback) {
        Log.d(TAG, "setServiceCallback E");
        mServiceCallback = callback;
        Log.d(TAG, "setServiceCallback X");
    }

    /**
     * Stores the context for later binds and unbinds. Throws only when the platform bindService
     * call returns false or there is no context.
     */
    public void bindService(Context context) throws ServiceConnectFailedException {
        Log.d(TAG, "bindService E " + context);
        mContext = context;
        if (!linkToService()) {
            throw new ServiceConnectFailedException();
        }
        Log.d(TAG, "bindService X");
    }

    /**
     * Returns true only when a process whose name equals the package name is found with
     * non-foreground importance. If the lookup fails or the process is not found, it returns
     * false, so the caller reconnects.
     */
    private boolean isInBackground() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.processName.equals(mContext.getPackageName())) {
                        Log.d(TAG, "service importance is " + p.importance);
                        return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            } else {
                Log.e(TAG, "app processes is null");
            }
        } else {
            Log.e(TAG, "activity manager is null");
        }
        Log.d(TAG, "app process not found");
        return false;
    }

    private boolean linkToService() {
        Log.d(TAG, "linkToService E");
        boolean result = false;
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.vivo.vivo3rdalgoservice");
            intent.setPackage("com.vivo.vivo3rdalgoservice");
            // BIND_AUTO_CREATE starts the service if it is not running. The result is the
            // platform's bindService return value, which tells whether binding was started, not
            // whether it is connected.
            result = mContext.bindService(intent, mConnection, Context.BIND_IMPORTANT |
                    Context.BIND_AUTO_CREATE);
        } else {
            Log.e(TAG, "linkToService failed, context is null");
        }
        Log.d(TAG, "linkToService X");
        return result;
    }

    /**
     * Both callbacks hand their work to mHandler so connect and disconnect handling run in order
     * on one thread.
     */
    private android.content.ServiceConnection mConnection = new android.content.ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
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
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onServiceDisconnected run E");
                    mState = STATE_NOT_CONNECTED;
                    // The id is saved before being cleared so the background branch can still
                    // unregister the old registration.
                    long clientId = mClientId;
                    mClientId = 0;
                    if (!VivoAlgoInterface.getInstance().isServiceVersionSatisfied("1.1.5.0")) {
                        linkToService();
                    } else if (!isInBackground()) {
                        linkToService();
                    } else {
                        if (mRemoteService != null) {
                            try {
                                mRemoteService.unregister(clientId);
                            } catch (RemoteException e) {
                                RemoteExceptionLogger.log(e, new StringBuilder("onServiceDisconnected unregister failed, "), TAG);
                            }
                        }
                        mContext.unbindService(mConnection);
                        Log.d(TAG, "onServiceDisconnected do not reconnect");
                    }
                    if (getInstance().mServiceCallback != null) {
                        getInstance().mServiceCallback.onServiceDisconnected();
                    }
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
     * Prepares a looper, publishes a Handler bound to it, then loops, so posted runnables run one
     * at a time on this thread.
     */
    private Thread mHandlerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "creating handler");
            Looper.prepare();
            // Created after Looper.prepare(), so this Handler is bound to this thread's looper.
            getInstance().mHandler = new Handler();
            Log.d(TAG, "handler created");
            Looper.loop();
        }
    });
}
