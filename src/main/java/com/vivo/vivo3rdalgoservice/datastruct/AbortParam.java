/*
 * Carries an abort request: an async flag plus a CaptureResultComposition that, when a key is
 * given, receives the key and value as the metadata entries "AbortKey" and "AbortVal".
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public class AbortParam {
    public boolean mAsyncProcess = false;
    public CaptureResultComposition mExtraInfo = null;

    public AbortParam() {
    }


    // 将AbortKey和AbortVal两个对象放入mExtraInfo
    public AbortParam(String abortKey, Object abortVal) {
        mExtraInfo = new CaptureResultComposition();
        mExtraInfo.putMetadata("AbortKey", abortKey);
        mExtraInfo.putMetadata("AbortVal", abortVal);
    }

    public AbortParam(String abortKey, Object abortVal, boolean asyncProcess, CaptureResultComposition extraInfo) {
        mAsyncProcess = asyncProcess;
        mExtraInfo = extraInfo;

        // A null key leaves the supplied extraInfo untouched, possibly null. A container is
        // created only when there is a key to store, and an existing one is written into rather
        // than replaced.
        if (abortKey != null) {
            if (mExtraInfo == null) {
                mExtraInfo = new CaptureResultComposition();
            }
            mExtraInfo.putMetadata("AbortKey", abortKey);
            mExtraInfo.putMetadata("AbortVal", abortVal);
        }
    }

    public AbortParam(boolean asyncProcess, CaptureResultComposition extraInfo) {
        mAsyncProcess = asyncProcess;
        mExtraInfo = extraInfo;
    }
}
