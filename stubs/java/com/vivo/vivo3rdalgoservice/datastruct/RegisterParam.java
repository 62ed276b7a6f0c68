package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;

/**
 * Stand-in for the vivo algorithm-service SDK's RegisterParam, the arguments of the register
 * command: the client's callback binder and extra info.
 */
public class RegisterParam {
    public IVivoAlgoCallbackInterface mCallback = null;
    public CaptureResultComposition mExtraInfo = null;

    public RegisterParam(IVivoAlgoCallbackInterface callback, CaptureResultComposition extraInfo) {
        mCallback = callback;
        mExtraInfo = extraInfo;
    }
}
