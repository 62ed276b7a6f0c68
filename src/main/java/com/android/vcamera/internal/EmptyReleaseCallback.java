/*
 * Release callback whose completion handler ignores both the result code and the VResult.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.callback.ReleaseCallback;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

/**
 * 释放回调空实现
 */
public final class EmptyReleaseCallback extends ReleaseCallback {

    @Override
    public final void onReleaseCompleted(int i, VResult vResult) {
        // empty method body
    }
}
