package com.android.vcamera.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers the vendor reprocess session's state callback. The sessions learn their state from
 * ReprocessSessionManager3 once creation has returned, so the calls are only logged.
 */
public final class SessionProxyHandler implements InvocationHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        VCameraLog.logDebug("Vcf_CameraManager", "reprocess session state callback: " + method.getName());
        return null;
    }
}
