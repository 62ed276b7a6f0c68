package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Stand-in for the vivo algorithm-service SDK's CreateParam, the arguments of one request command.
 */
public class CreateParam {
    public int mAlgoContextIndex = 0;

    public CreateParam(int algoContextIndex) {
        mAlgoContextIndex = algoContextIndex;
    }
}
