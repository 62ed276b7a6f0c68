/*
 * Wraps a reprocess session object that is reached only through reflection and is shared by
 * several holders. capture calls the session's reprocess method by reflection and returns its
 * integer result. Any exception, including one from a null session, makes it return -1 instead.
 * release drops one holder and, when the count reaches exactly zero, closes the session and clears
 * the capture request list. releaseHolder drops a holder without closing anything.
 */
package com.android.vcamera.internal;

import android.os.Handler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReprocessSessionProxy {
    public final Object session;
    public final List captureRequests;
    public final AtomicInteger holderCount = new AtomicInteger(0);

    public ReprocessSessionProxy(Object session, ArrayList captureRequests, int holderCount) {
        this.session = session;
        this.captureRequests = captureRequests;
        // With a null session the count stays 0, whatever holderCount is passed.
        if (session != null) {
            this.holderCount.set(holderCount);
        }
        VCameraLog.logDebug("Vcf_ReprocessSession", "VcfReprocessSessionProxy holder count: " + this.holderCount.get());
    }

    public final int capture(VivoRequestBuilderWrapper vivoRequestBuilder, Object reprocessCallback, Handler handler) {
        int result;
        VCameraLog.logDebug("Vcf_ReprocessSession", "capture E");
        try {
            Class<?> sessionClass = session.getClass();
            Class<?> builderClass = Class.forName("android.hardware.params.VivoReprocessCaptureRequest$Builder");
            Class<?> callbackClass = Class.forName("android.hardware.vivocamera.VivoReprocessSession$ReprocessCallback");
            // The method is looked up again on every capture call.
            Method reprocessMethod = Reflect.findMethod(sessionClass, "reprocess", builderClass, callbackClass, Handler.class);
            result = ((Integer) reprocessMethod.invoke(session, vivoRequestBuilder.builder, reprocessCallback, handler)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        LogUtil.logValue(result, "capture X ", "Vcf_ReprocessSession");
        return result;
    }

    public final synchronized void release() {
        releaseHolder();
        // Example: starting at 2, the first release leaves 1 and closes nothing, and the second
        // reaches 0 and closes. A further release takes the count to -1, which does not close
        // again.
        if (this.holderCount.get() == 0) {
            VCameraLog.logDebug("Vcf_ReprocessSession", "real close E, session: " + this.session);
            Reflect.invokeMethod("android.hardware.vivocamera.VivoReprocessSession", this.session, "close");
            VCameraLog.logDebug("Vcf_ReprocessSession", "real close X");
            this.captureRequests.clear();
        }
    }

    public final synchronized void releaseHolder() {
        this.holderCount.decrementAndGet();
        VCameraLog.logDebug("Vcf_ReprocessSession", "decreaseHolder, current count: " + this.holderCount.get());
    }
}
