package com.android.vcamera.internal;

/**
 * The mode's focus listener: the controller's proxy, whose focus counter counts finished scans,
 * and the holder of the controller that reports focus events to the app's AF callback.
 */
public final class FocusStateCallbackHolder implements MarkerInterface2 {
    public final CameraModeProxy proxy;
    public final ProviderHolder mFocusStateCallbackProxy;

    public FocusStateCallbackHolder(CameraModeProxy proxy, ProviderHolder focusStateCallbackProxy) {
        this.proxy = proxy;
        this.mFocusStateCallbackProxy = focusStateCallbackProxy;
    }
}
