/*
 * Adapts an untyped reprocess request builder to CaptureRequestBuilder by calling its setTag, set
 * and addTarget methods through reflection. Every call looks up the builder class by name. Tag and
 * target failures are printed and ignored. A key whose set fails is remembered in pendingRequests,
 * and later sets of it are skipped, except the watermark key, which is retried every time.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import java.lang.reflect.Method;

public final class VivoRequestBuilderWrapper implements CaptureRequestBuilder {
    /**
     * The last result given to applyResult. It is assigned before the reflective call, so it holds
     * the value even if setTag fails. A failed cast leaves it unchanged.
     */
    public StampedState tag;
    /**
     * Untyped builder object that receives every reflective call.
     */
    public final Object builder;

    public VivoRequestBuilderWrapper(Object builder) {
        super();
        this.builder = builder;
    }

    @Override
    public final CaptureRequestData getCaptureSession() {
        VCameraLog.throwRuntime("not support");
        throw null;
    }

    @Override
    public final void applyResult(Object result) {
        try {
            tag = (StampedState) result;
            Class builderClass = Class.forName("android.hardware.params.VivoReprocessCaptureRequest$Builder");
            Method setTagMethod = builderClass.getDeclaredMethod("setTag", Object.class);
            setTagMethod.setAccessible(true);
            setTagMethod.invoke(builder, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setRequestParameter(CaptureRequest.Key key, Object value) {
        VCameraLog.logDebug("Vcf_RequestBuilder", "set key: " + key.toString() + ", value: " + value);
        boolean flag = true;
        String keyName;
        try {
            keyName = key.getName();
            // keys that failed before are skipped, except the watermark key
            if (pendingRequests.contains(keyName)) {
                if (!CameraRequestKeys.watermarkPack.getName().equals(keyName)) {
                    flag = false;
                }
            }
            if (flag) {
                Class builderClass = Class.forName("android.hardware.params.VivoReprocessCaptureRequest$Builder");
                // getDeclaredMethod needs exact parameter types, so set resolves only if it is
                // declared with the key's runtime class and Object.
                Method setMethod = builderClass.getDeclaredMethod("set", key.getClass(), Object.class);
                setMethod.setAccessible(true);
                setMethod.invoke(builder, key, value);
            }
        } catch (Exception e) {
            // Any failure, including a missing class or method, records the key name so later sets
            // of that key are skipped.
            pendingRequests.add(key.getName());
            VCameraLog.logWarning("Vcf_RequestBuilder", "set key: " + key.toString() + " failed, " + e);
        }
    }

    public final void addTarget(Surface surface) {
        try {
            Class builderClass = Class.forName("android.hardware.params.VivoReprocessCaptureRequest$Builder");
            Method addTargetMethod = builderClass.getDeclaredMethod("addTarget", Surface.class);
            addTargetMethod.setAccessible(true);
            addTargetMethod.invoke(builder, surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
