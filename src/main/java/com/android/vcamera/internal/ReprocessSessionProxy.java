package com.android.vcamera.internal;

import android.os.Handler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps a reprocess session object reached only through reflection. It is closed once every holder
 * has released it.
 */
public final class ReprocessSessionProxy {
    public final Object session;
    public final List captureRequests;
    public final AtomicInteger holderCount = new AtomicInteger(0);

    public ReprocessSessionProxy(Object obj, ArrayList arrayList, int i) {
        this.session = obj;
        this.captureRequests = arrayList;
        // With a null session the count stays 0, so the first release takes it to -1 and close is
        // never called.
        if (obj != null) {
            this.holderCount.set(i);
        }
        VCameraLog.logDebug("Vcf_ReprocessSession", "VcfReprocessSessionProxy holder count: " + this.holderCount.get());
    }

    /**
     * Looks the method up by reflection on each call. Any failure, including a missing class, is
     * printed and reported as -1.
     */
    public final int capture(VivoRequestBuilderWrapper vivoRequestBuilder, Object reprocessCallback, Handler handler) {
        int i;
        VCameraLog.logDebug("Vcf_ReprocessSession", "capture E");
        try {
            Class<?> cls3 = session.getClass();
            Class<?> cls = Class.forName("android.hardware.params.VivoReprocessCaptureRequest$Builder");
            Class<?> cls2 = Class.forName("android.hardware.vivocamera.VivoReprocessSession$ReprocessCallback");
            Method findMethod = Reflect.findMethod(cls3, "reprocess", cls, cls2, Handler.class);
            i = ((Integer) findMethod.invoke(session, vivoRequestBuilder.builder, reprocessCallback, handler)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            i = -1;
        }
        LogUtil.logValue(i, "capture X ", "Vcf_ReprocessSession");
        return i;
    }

    /**
     * Synchronized with releaseHolder, so the decrement and the check act as one step. close runs
     * only when the count lands exactly on 0, so later releases never close again.
     */
    public final synchronized void release() {
        releaseHolder();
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
