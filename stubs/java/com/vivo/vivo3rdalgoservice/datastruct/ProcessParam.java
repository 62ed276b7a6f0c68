package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Stand-in for the vivo algorithm-service SDK's ProcessParam, the arguments of one request command.
 */
public class ProcessParam {
    public String mRequestType = null;
    public VData mData = null;
    public boolean mAsyncProcess = false;
    public CaptureResultComposition mExtraInfo = null;
}
