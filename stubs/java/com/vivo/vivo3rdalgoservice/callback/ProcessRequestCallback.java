package com.vivo.vivo3rdalgoservice.callback;

import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.datastruct.VResult;

/**
 * Stand-in for the vivo algorithm-service SDK's ProcessRequestCallback: a result binder whose replies from the
 * service are handed to onProcessCompleted.
 */
public abstract class ProcessRequestCallback extends IResultCallback.Stub {
    public abstract void onProcessCompleted(int status, VResult result) throws RemoteException;

    @Override
    public void onResultCallback(int frameNumber, VResult vResult) throws RemoteException {
        onProcessCompleted(frameNumber, vResult);
    }

    @Override
    public void onResultCallbackAsync(int frameNumber, VResult vResult) throws RemoteException {
        onProcessCompleted(frameNumber, vResult);
    }
}
