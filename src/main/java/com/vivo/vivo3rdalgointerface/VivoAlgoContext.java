/*
 * Turns algorithm operations into VRequest objects and sends them to a remote algorithm service
 * through the ServiceConnection singleton. Each instance method builds a request tagged with the
 * current client id and this context's index, then calls the static submit. submit checks the
 * data, optionally checks the connection, checks the service version against a per-command
 * minimum, then sends the request synchronously or asynchronously. Process requests first go
 * through LightStream's frame dropping. The only state shared across instances is the static index
 * counter, which is guarded by its lock.
 */
package com.vivo.vivo3rdalgointerface;

import android.os.RemoteException;
import android.os.SharedMemory;

import com.android.vcamera.internal.RemoteExceptionLogger;
import com.vivo.vivo3rdalgointerface.exception.ServiceNotConnectException;
import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algorithm.LightStream;
import com.vivo.vivo3rdalgoservice.callback.AbortCallback;
import com.vivo.vivo3rdalgoservice.callback.FlushCallback;
import com.vivo.vivo3rdalgoservice.callback.IResultCallback;
import com.vivo.vivo3rdalgoservice.callback.InitCallback;
import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.callback.ReleaseCallback;
import com.vivo.vivo3rdalgoservice.callback.ResultCallback;
import com.vivo.vivo3rdalgoservice.datastruct.AbortParam;
import com.vivo.vivo3rdalgoservice.datastruct.CreateParam;
import com.vivo.vivo3rdalgoservice.datastruct.DestroyParam;
import com.vivo.vivo3rdalgoservice.datastruct.FlushParam;
import com.vivo.vivo3rdalgoservice.datastruct.InitParam;
import com.vivo.vivo3rdalgoservice.datastruct.ProcessParam;
import com.vivo.vivo3rdalgoservice.datastruct.QueryParam;
import com.vivo.vivo3rdalgoservice.datastruct.ReleaseParam;
import com.vivo.vivo3rdalgoservice.datastruct.VData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;
import com.vivo.vivo3rdalgoservice.datastruct.VRequest;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;
import com.vivo.vivo3rdalgoservice.datastruct.VSharedMemory;
import com.vivo.vivo3rdalgoservice.debug.Log;

public class VivoAlgoContext {

    private static final Log.Tag TAG = new Log.Tag("VivoAlgoContext");

    /**
     * Next index to hand out; shared by every instance and only read or changed while holding
     * mAlgoContextIndexCounterLock.
     */
    private static int mAlgoContextIndexCounter = 0;
    private static final Object mAlgoContextIndexCounterLock = new Object();
    /**
     * Set once in the constructor and attached to every request this instance builds, so the
     * service can tell this context's requests apart from other contexts of the same client.
     */
    private int mAlgoContextIndex;

    /**
     * Reads and increments the counter in one locked step, so contexts built on different threads
     * get distinct indexes: the first context gets 0, the next 1, and so on.
     */
    private void generateAlgoContextIndex() {
        synchronized (mAlgoContextIndexCounterLock) {
            mAlgoContextIndex = mAlgoContextIndexCounter++;
        }
        Log.d(TAG, "new algo context index " + mAlgoContextIndex);
    }

    private static String getServiceVersion() {
        return VivoAlgoInterface.getInstance().getServiceVersion();
    }

    private static boolean isVersionSatisfied(final String serviceCurrentVersion,
                                              final String requestMinimalVersionLimit) {
        return VivoAlgoInterface.isVersionSatisfied(serviceCurrentVersion, requestMinimalVersionLimit);
    }

    /**
     * Routes a result for the given context index to LightStream, the same component that decides
     * frame dropping for process requests in submit.
     */
    public static void onResultCallback(int algoContextIndex, VResult result) {
        LightStream.onResultCallback(algoContextIndex, result);
    }


    /**
     * Closes the shared memory of each non-null input and output image and nulls the reference, so
     * the request no longer holds those regions. Any data that is not VImageData is left alone,
     * and the null checks make a second call do nothing.
     */
    private static void releaseResource(VRequest request) {
        VData requestData = request.getData();
        if (requestData instanceof VImageData) {
            VImageData imageData = ((VImageData) requestData);

            VImageIPC[] inImages = imageData.getInImages();
            for (VImageIPC image : inImages) {
                if (image != null && image.mImageDataShmem != null) {
                    image.mImageDataShmem.close();
                    image.mImageDataShmem = null;
                }
            }

            VImageIPC[] outImages = imageData.getOutImages();
            for (VImageIPC image : outImages) {
                if (image != null && image.mImageDataShmem != null) {
                    image.mImageDataShmem.close();
                    image.mImageDataShmem = null;
                }
            }

        }
    }

    /**
     * Same as the three-argument form with connection checking enabled.
     */
    public static VResult submit(VRequest request, IResultCallback.Stub callback) throws RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {
        return submit(request, callback, false);
    }

    // When the last argument is true, the connection state is not checked before or after submitting.
    public static VResult submit(VRequest request, IResultCallback.Stub callback, boolean asyncModeConnectionChecking) throws RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {

        // Returns the service's VResult only for a synchronous request that is not a process
        // request. Async requests, process requests, dropped frames, a missing connection and a
        // caught RemoteException all give null.
        Log.d(TAG, request.getCommandType() + " E, " + request + " cb " + (callback != null));
        VResult retResult = null;

        // Data is checked before the connection and version checks, so bad input is caught before
        // anything is sent.
        if (request.getData() != null)
            request.getData().checkData();

        String requestMinimalVersionLimit;

        // A nonzero status means the service is not connected; the request is dropped and null is
        // returned instead of throwing.
        if (!asyncModeConnectionChecking) {
            if (ServiceConnection.getInstance().checkConnectionForRequest(request, callback) != 0) {
                Log.e(TAG, request.getCommandType() + " while not connected, try to connect to service");
                return retResult;
            }
        }


        // Replaces any client id given when the request was built with the connection's current
        // id.
        request.setClientId(ServiceConnection.getInstance().mClientId);


        switch (request.getCommandType()) {
            case "init":
            case "create":
                requestMinimalVersionLimit = "1.1.0.0";
                break;
            case "abort":
                requestMinimalVersionLimit = "1.1.4.0";
                break;
            case "check_algo_resdata":
            case "write_algo_resdata":
            case "clear_app_cachedataa":
                requestMinimalVersionLimit = "1.1.6.0";
                break;
            case "process":
            case "flush":
            case "query":
            case "release":
            case "destroy":
                requestMinimalVersionLimit = "1.1.0.0";
                break;
            default:
                requestMinimalVersionLimit = null;
        }
        if (!isVersionSatisfied(getServiceVersion(), requestMinimalVersionLimit)) {
            Log.e(TAG, "service version cannot support api: " +
                    request.getCommandType() + ", requiredServiceVersion = " + requestMinimalVersionLimit);
            throw new RemoteException("Service version cannot support this API");
        }

        // Only process requests pass through LightStream.dropFrame; when it returns true the frame
        // is skipped silently. The callback is cast to ProcessRequestCallback, so a process
        // request must carry that callback type.
        if ("process".equals(request.getCommandType())) {
            boolean allowedCommit = !LightStream.dropFrame(request, (ProcessRequestCallback) callback);

            if (allowedCommit) {
                try {
                    // After an async process submit, the request's shared memory is released here.
                    // The sync path keeps it and discards the service's return value, so submit
                    // returns null for process.
                    if (request.isAsyncProcess()) {
                        ServiceConnection.getInstance().mRemoteService.submitRequestAsync(callback, request);
                        releaseResource(request);
                    } else {
                        ServiceConnection.getInstance().mRemoteService.submitRequest(callback, request);
                    }
                } catch (IllegalArgumentException ise) {
                    Log.e(TAG, request.getCommandType()
                            + " failed, "
                            + request
                            + ", IllegalArgumentException: " + ise.getMessage());

                    throw new UnsupportedInputException(ise.getMessage());
                } catch (RemoteException re) {
                    RemoteExceptionLogger.log(re,
                            new StringBuilder().append(request.getCommandType()).append(" failed, ")
                                    .append(request).append(", RemoteException: "),
                            TAG);

                    if (!asyncModeConnectionChecking) {
                        if (ServiceConnection.getInstance().checkConnectionForRequest(request, callback) != 0) {
                            Log.e(TAG, request.getCommandType()
                                    + " when not connected, reconnect");
                        }
                    }
                }
            }
        } else {
            try {

                // For commands other than process, the sync path returns the service's VResult to
                // the caller, while the async path returns nothing here.
                if (request.isAsyncProcess()) {
                    ServiceConnection.getInstance().mRemoteService.submitRequestAsync(callback, request);
                } else {
                    retResult = ServiceConnection.getInstance().mRemoteService.submitRequest(callback, request);
                }
            } catch (IllegalArgumentException ise) {
                Log.e(TAG, request.getCommandType()
                        + " failed, "
                        + request
                        + ", IllegalArgumentException: " + ise.getMessage());

                throw new UnsupportedInputException(ise.getMessage());
            } catch (RemoteException re) {
                RemoteExceptionLogger.log(re,
                        new StringBuilder().append(request.getCommandType()).append(" failed, ")
                                .append(request).append(", RemoteException: "),
                        TAG);

                if (!asyncModeConnectionChecking) {
                    if (ServiceConnection.getInstance().checkConnectionForRequest(request, callback) != 0) {
                        Log.e(TAG, request.getCommandType()
                                + " while not connected, try to reconnect");
                    }
                }
            }
        }

        Log.d(TAG, request.getCommandType() + " X, " + request + " cb " + (callback != null));
        return retResult;
    }


    /**
     * Each instance takes a fresh index at construction, before any request can be built.
     */
    public VivoAlgoContext() {
        generateAlgoContextIndex();
    }

    public void abort(final AbortParam param, final AbortCallback callback) throws RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {
        // Built from the caller's params plus this client id and context index; the callback is
        // passed to submit unchanged.
        VRequest request = new VRequest(param,
                ServiceConnection.getInstance().mClientId,
                mAlgoContextIndex);
        submit(request, callback);
    }

    /**
     * The context index travels inside CreateParam, not as a request constructor argument. An
     * UnsupportedInputException is only logged, so create never throws it.
     */
    public void create() throws RemoteException, ServiceNotConnectException {
        VRequest request = new VRequest(new CreateParam(mAlgoContextIndex),
                ServiceConnection.getInstance().mClientId);
        try {
            submit(request, null);
        } catch (UnsupportedInputException e) {
            Log.e(TAG, request.getCommandType()
                    + " failed, "
                    + request
                    + ", UnsupportedInputException: " + e.getMessage());
        }
    }

    public void init(final InitParam param, final InitCallback callback) throws RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {


        VRequest request = new VRequest(param,
                ServiceConnection.getInstance().mClientId,
                mAlgoContextIndex);
        submit(request, callback);
    }

    /**
     * Subject to LightStream frame dropping in submit, so a call can return without anything
     * reaching the service.
     */
    public void process(final ProcessParam param, final ProcessRequestCallback callback) throws
            RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {
        VRequest request = new VRequest(param,
                ServiceConnection.getInstance().mClientId,
                mAlgoContextIndex);
        submit(request, callback);
    }

    public void flush(final FlushParam param, final FlushCallback callback) throws RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {
        VRequest request = new VRequest(param,
                ServiceConnection.getInstance().mClientId,
                mAlgoContextIndex);
        submit(request, callback);
    }

    /**
     * Sends the composition as extra info and, when submit returns a result, hands back that
     * result's extra info. Without a result (no connection, a dropped or async request, or a
     * caught RemoteException) it returns null. An UnsupportedInputException is only logged.
     */
    public CaptureResultComposition query(final CaptureResultComposition composition) throws RemoteException,
            ServiceNotConnectException {
        VRequest request = new VRequest(new QueryParam(false),
                ServiceConnection.getInstance().mClientId,
                mAlgoContextIndex);
        request.setExtraInfo(composition);
        VResult result = null;
        try {
            result = submit(request, null);
        } catch (UnsupportedInputException e) {
            Log.e(TAG, request.getCommandType()
                    + " failed, "
                    + request
                    + ", UnsupportedInputException: " + e.getMessage());
        }
        return result != null ? result.getExtraInfo() : null;
    }

    public void release(final ReleaseParam param, final ReleaseCallback callback) throws RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {
        VRequest request = new VRequest(param,
                ServiceConnection.getInstance().mClientId,
                mAlgoContextIndex);
        submit(request, callback);
    }

    /**
     * Like create, this turns UnsupportedInputException into a log entry so callers only see
     * connection and remote failures.
     */
    public void destroy(final DestroyParam param) throws RemoteException,
            ServiceNotConnectException {
        VRequest request = new VRequest(param,
                ServiceConnection.getInstance().mClientId,
                mAlgoContextIndex);
        try {
            submit(request, null);
        } catch (UnsupportedInputException e) {
            Log.e(TAG, request.getCommandType()
                    + " failed, "
                    + request
                    + ", UnsupportedInputException: " + e.getMessage());
        }
    }


    public void writeAlgoResourceData(final SharedMemory res,
                                      final CaptureResultComposition composition,
                                      final ResultCallback callback)
            throws RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {

        VRequest request = new VRequest();

        request.setClientId(ServiceConnection.getInstance().mClientId);
        request.setAlgoContextIndex(mAlgoContextIndex);

        request.setCommandType("write_algo_resdata");
        request.setExtraInfo(composition);
        request.setData(new VSharedMemory(res));

        submit(request, callback);
    }

    public void checkAlgoResourceData(final CaptureResultComposition composition,
                                      final ResultCallback callback)
            throws RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {
        // Built field by field rather than from a param object. The request is marked async, so
        // submit returns no result and any outcome goes to the callback.
        VRequest request = new VRequest();
        request.setClientId(ServiceConnection.getInstance().mClientId);
        request.setAlgoContextIndex(mAlgoContextIndex);
        request.setAsyncProcess(true);

        request.setCommandType("check_algo_resdata");
        // A null composition leaves the request's extra info unset.
        if (composition != null)
            request.setExtraInfo(composition);
        submit(request, callback);
    }

    /**
     * Sends no composition even though one is passed in; only the command type, client id and
     * index go out, asynchronously.
     */
    public void clearAlgoCacheData(final CaptureResultComposition composition,
                                   final ResultCallback callback) throws RemoteException,
            ServiceNotConnectException,
            UnsupportedInputException {
        VRequest request = new VRequest();
        // This string must match the case in submit exactly, or the request gets a null version
        // limit instead of 1.1.6.0.
        request.setCommandType("clear_app_cachedataa");

        request.setClientId(ServiceConnection.getInstance().mClientId);
        request.setAlgoContextIndex(mAlgoContextIndex);
        request.setAsyncProcess(true);
        submit(request, callback);
    }
}
