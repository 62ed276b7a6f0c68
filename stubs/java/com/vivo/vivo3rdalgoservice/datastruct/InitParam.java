package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Stand-in for the vivo algorithm-service SDK's InitParam, the arguments of one request command.
 */
public class InitParam {
    public boolean mAsyncProcess = false;
    public CaptureResultComposition mExtraInfo = null;

    public InitParam(boolean asyncProcess, CaptureResultComposition extraInfo) {
        mAsyncProcess = asyncProcess;
        mExtraInfo = extraInfo;
    }
}
