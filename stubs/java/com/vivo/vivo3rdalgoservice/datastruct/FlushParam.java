package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Stand-in for the vivo algorithm-service SDK's FlushParam, the arguments of one request command.
 */
public class FlushParam {
    public boolean mAsyncProcess = false;
    public CaptureResultComposition mExtraInfo = null;
}
