package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Stand-in for the vivo algorithm-service SDK's QueryParam, the arguments of one request command.
 */
public class QueryParam {
    public boolean mAsyncProcess = false;

    public QueryParam(boolean asyncProcess) {
        mAsyncProcess = asyncProcess;
    }
}
