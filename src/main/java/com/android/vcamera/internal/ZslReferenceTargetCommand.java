/*
 * Routes the first input surface of a request for reprocess reference frames, depending on whether
 * ZSL is enabled. When the template carries the ZSL key or the currentModeEx key, each request of
 * the burst gets its own RequestStateApplier node in builder.paramSet. Each node is marked with
 * the reference-frame key and gets a surface-and-flag pair in removedSurfaces. Otherwise the
 * shared builder record gets the reference-frame parameter and loses the input surface as a
 * target, regaining it only when ZSL is off.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.util.Pair;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ZslReferenceTargetCommand extends EventListener {
    @Override
    public final void onEvent(ComponentHolder2 data) {
        boolean zslEnabled;
        RequestTemplate builder = data.component;
        CaptureRequestBuilderWrapper record = data.sixthComponent;
        // requestIndex sets the burst size. At zero the per-request loop runs no times, and the
        // method still returns early.
        int oneTimeCount = builder.requestIndex;
        CopyOnWriteArrayList<Surface> inputSurface = builder.inputSurfaces;
        CaptureRequest.Key<Boolean> keyCaptureZsl = CaptureRequest.CONTROL_ENABLE_ZSL;
        if (builder.hasKey(keyCaptureZsl.getName()) || builder.hasKey(CameraRequestKeys.currentModeEx.getName())) {
            VCameraLog.logDebug("ReferenceTargetCommonCaptureCommand", "reference target is unCommon between requests");
            for (int i = 0; i < oneTimeCount; i++) {
                RequestStateApplier requestParam;
                // The lock covers only creating and growing the chain; the chosen node is used
                // after the lock is released.
                synchronized (builder.lock) {
                    CameraSessionHost cameraDevice = builder.cameraSession.getSession();
                    // With no current session, the chain and any new nodes get a null parameter
                    // map.
                    HashMap cameraParameterSet = cameraDevice != null ? cameraDevice.getParameterMap() : null;
                    if (builder.paramSet == null) {
                        builder.paramSet = new FrameNodeChain(oneTimeCount, cameraParameterSet);
                    }
                    FrameNodeChain chain = builder.paramSet;
                    // Grow the chain so that every request of this burst has its own node
                    if (oneTimeCount > chain.nodes.size()) {
                        int missing = oneTimeCount - chain.nodes.size();
                        for (int n = 0; n < missing; n++) {
                            RequestStateApplier node = new RequestStateApplier(cameraParameterSet);
                            chain.nodes.add(node);
                            RequestStateApplier tail = chain.head;
                            if (tail != null) {
                                node.peer = tail;
                            }
                            chain.head = node;
                        }
                    }
                    requestParam = (RequestStateApplier) chain.nodes.get(i);
                }
                Object valueCaptureZsl;
                if (requestParam != null) {
                    // The ZSL value comes from the node's added requests first, then its removed
                    // requests, then the record's current parameter. Both maps are keyed by the
                    // key name.
                    ParameterEntry parameterSupplier = (ParameterEntry) requestParam.addedRequests.get(keyCaptureZsl.getName());
                    if (parameterSupplier == null) {
                        parameterSupplier = (ParameterEntry) requestParam.removedRequests.get(keyCaptureZsl.getName());
                        if (parameterSupplier == null) {
                            valueCaptureZsl = record.getParameter(keyCaptureZsl);
                        } else {
                            valueCaptureZsl = parameterSupplier.valueProvider.get();
                        }
                    } else {
                        valueCaptureZsl = parameterSupplier.valueProvider.get();
                    }
                } else {
                    valueCaptureZsl = record.getParameter(keyCaptureZsl);
                }
                // A missing value means ZSL is off.
                if (valueCaptureZsl != null) {
                    zslEnabled = ((Boolean) valueCaptureZsl).booleanValue();
                } else {
                    zslEnabled = false;
                }
                VCameraLog.logDebug("ReferenceTargetCommonCaptureCommand", "removeTargetForReference zsl " + zslEnabled);
                // With no input surfaces, nothing is recorded for this node.
                if (inputSurface.size() > 0) {
                    requestParam.addRequestKey(CameraRequestKeys.requestReferenceFrame);
                    if (zslEnabled) {
                        Surface surface = inputSurface.get(0);
                        for (Pair pair : requestParam.removedSurfaces) {
                            // Drops the first pair for the same surface object before the FALSE
                            // pair is added, and the loop stops right after the removal.
                            if (pair.first == surface) {
                                requestParam.removedSurfaces.remove(pair);
                                break;
                            }
                        }
                        requestParam.removedSurfaces.add(new Pair<>(surface, Boolean.FALSE));
                    } else {
                        // With ZSL off, a TRUE pair is appended without removing earlier pairs for
                        // that surface.
                        requestParam.removedSurfaces.add(new Pair<>(inputSurface.get(0), Boolean.TRUE));
                    }
                }
            }
            return;
        }
        VCameraLog.logDebug("ReferenceTargetCommonCaptureCommand", "reference target is common between requests");
        Object valueCaptureZsl2 = record.getParameter(keyCaptureZsl);
        if (valueCaptureZsl2 != null) {
            zslEnabled = ((Boolean) valueCaptureZsl2).booleanValue();
        } else {
            zslEnabled = false;
        }
        VCameraLog.logDebug("ReferenceTargetCommonCaptureCommand", "removeTargetForReference zsl " + zslEnabled);
        if (inputSurface.size() > 0) {
            // On the shared path, the reference-frame parameter is set to 1 once for the whole
            // request.
            record.setRequestParameter(CameraRequestKeys.requestReferenceFrame, 1);
            Surface surface2 = inputSurface.get(0);
            // The surface is first removed as a target and from pendingSurfaces, so it ends up as
            // a target only when ZSL is off.
            record.removeTargetWithLog(surface2);
            record.pendingSurfaces.remove(surface2);
            if (!zslEnabled) {
                Surface surface3 = inputSurface.get(0);
                record.builder.addTarget(surface3);
                record.pendingSurfaces.add(surface3);
            }
        }
    }
}
