/*
 * Release callback that runs the stored Callback2 when release completes, and ignores the status
 * and result it receives.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.callback.ReleaseCallback;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

public final class ReleaseListener extends ReleaseCallback {

    public final Callback2 listener;

    public ReleaseListener(Callback2 callback) {
        super();
        this.listener = callback;
    }

    @Override
    public final void onReleaseCompleted(int status, VResult result) {
        this.listener.execute();
    }
}
