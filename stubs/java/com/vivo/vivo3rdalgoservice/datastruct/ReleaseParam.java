package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Stand-in for the vivo algorithm-service SDK's ReleaseParam, the arguments of one request command.
 */
public class ReleaseParam {
    public boolean mAsyncProcess = false;
    public CaptureResultComposition mExtraInfo = null;

    public ReleaseParam(boolean asyncProcess, CaptureResultComposition extraInfo) {
        mAsyncProcess = asyncProcess;
        mExtraInfo = extraInfo;
    }
}
