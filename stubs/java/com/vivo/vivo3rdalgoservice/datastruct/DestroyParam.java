package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Stand-in for the vivo algorithm-service SDK's DestroyParam, the arguments of one request command.
 */
public class DestroyParam {
    public boolean mAsyncProcess = false;

    public DestroyParam(boolean asyncProcess) {
        mAsyncProcess = asyncProcess;
    }
}
