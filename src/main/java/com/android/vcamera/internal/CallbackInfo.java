package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * One VIF capture's callback entry in VifCallbackRepository: the capture id it is kept under, the
 * frame metas of its primary and secondary streams, the callback that receives its results and
 * the image nodes that deliver its frames.
 */
public final class CallbackInfo {
    public long id;
    public ObservableFuture primaryMeta;
    public ObservableFuture secondaryMeta;
    public ObservableFuture frameMeta;
    public CaptureCallback callback;
    public ArrayList nodes;
}
