package com.vivo.vivo3rdalgoservice.callback;

import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.datastruct.VResult;

/**
 * Stand-in for the vivo algorithm-service SDK's ReleaseCallback: a result binder whose replies from the
 * service are handed to onReleaseCompleted.
 */
public abstract class ReleaseCallback extends IResultCallback.Stub {
    public abstract void onReleaseCompleted(int status, VResult result) throws RemoteException;

    @Override
    public void onResultCallback(int frameNumber, VResult vResult) throws RemoteException {
        onReleaseCompleted(frameNumber, vResult);
    }

    @Override
    public void onResultCallbackAsync(int frameNumber, VResult vResult) throws RemoteException {
        onReleaseCompleted(frameNumber, vResult);
    }
}
