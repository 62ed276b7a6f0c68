package com.android.vcamera.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes each call on the peer's listener proxy to the bound target. An exception of the target
 * is rethrown as it is.
 */
public final class PeerInvocationHandler implements InvocationHandler {
    public final HalPeer peer;
    public final Object target;

    public PeerInvocationHandler(HalPeer peer, Object target) {
        this.peer = peer;
        this.target = target;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        VCameraLog.logDebug("HalPeer", "peer call " + method.getName());
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
