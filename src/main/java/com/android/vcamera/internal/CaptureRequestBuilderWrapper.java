/*
 * Wraps a camera2 CaptureRequest.Builder, records the output surfaces it targets in three lists,
 * and turns its settings into CaptureRequestData values. Parameter writes and reads check a shared
 * static set of key names that failed before; those keys are skipped, except the watermark key.
 * buildBatch either steps through a FrameNodeChain's per-frame appliers or repeats the current
 * settings batchCount times. In both cases, debug parameters read from a system property may be
 * overlaid before each build.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;

/**
 * CaptureRequest构造器的简洁封装.
 */
public final class CaptureRequestBuilderWrapper implements CaptureRequestBuilder {
    private static final String TAG = "VCaptureRequest.Builder";

    /**
     * Changed in place by every setter and batch step; each build() snapshots its state at that
     * moment.
     */
    public final CaptureRequest.Builder builder;
    /**
     * Number of identical requests buildBatch makes when repeatingCallback is null; zero yields an
     * empty list.
     */
    public int batchCount;
    public FrameNodeChain repeatingCallback;
    public CaptureState2 frameCallback;
    public Object tag;

    /**
     * Only surfaces added through addTarget go into request data; the repeating and pending lists
     * just record their own additions so they can be removed later.
     */
    public final ArrayList repeatingSurfaces = new ArrayList();
    public final ArrayList surfaces = new ArrayList();
    public final ArrayList pendingSurfaces = new ArrayList();

    public CaptureRequestBuilderWrapper(CaptureRequest.Builder builder) {
        this.builder = builder;
    }

    /**
     * Bundles one built request with the addTarget surfaces and the current tag.
     */
    @Override
    public CaptureRequestData getCaptureSession() {
        return new CaptureRequestData(this.builder.build(), surfaces, tag);
    }

    @Override
    public void applyResult(Object tag) {
        this.builder.setTag(tag);
        this.tag = tag;
    }

    /**
     * Keys whose names are in the shared pendingRequests set are silently dropped, except the
     * watermark key, which is always written. A set that throws adds its key name to that set, so
     * later writes of that key from any wrapper are skipped instead of failing again.
     */
    @Override
    public void setRequestParameter(CaptureRequest.Key key, Object value) {
        try {
            String keyName = key.getName();
            if (!CaptureRequestBuilder.pendingRequests.contains(keyName) ||
                    CameraRequestKeys.watermarkPack.getName().equals(keyName)) {
                builder.set(key, value);
            }
        } catch (Exception e) {
            pendingRequests.add(key.getName());
            VCameraLog.logWarning(TAG, "set " + key.getName() + " failed, " + e);
        }
    }

    /**
     * Returns null for a key listed in pendingRequests (watermark excepted) or when the lookup
     * throws; a throwing lookup also adds the key to that set.
     */
    public Object getParameter(CaptureRequest.Key key) {
        Object value = null;
        try {
            String keyName = key.getName();
            if (CaptureRequestBuilder.pendingRequests.contains(keyName) &&
                    !CameraRequestKeys.watermarkPack.getName().equals(keyName)) {
                return null;
            } else {
                value = builder.get(key);
                VCameraLog.logDebug(TAG, "get " + key.getName() + " returns value: " + value);
            }
        } catch (Exception e) {
            pendingRequests.add(key.getName());
            VCameraLog.logWarning(TAG, "get " + key.getName() + " failed, " + e);
        }
        return value;
    }

    public void addTarget(Surface surface) {
        builder.addTarget(surface);
        surfaces.add(surface);
    }

    public ArrayList buildBatch() {
        ArrayList requests = new ArrayList<>();
        // Chain mode makes one request per node, each built after that node's settings are applied
        // on top of the shared builder.
        if (repeatingCallback != null) {
            for (int i = 0; i < repeatingCallback.nodes.size(); i++) {
                FrameNodeChain chain = repeatingCallback;
                // maxScore acts as the chain's cursor; when it is zero, fillMissingAll runs before
                // the node is applied. For example, a three-node chain starting at 0 applies nodes
                // 0, 1 and 2 in turn, produces three requests, and leaves the cursor at 3.
                if (chain.maxScore == 0) {
                    chain.fillMissingAll(this);
                }
                FrameNodeChain chain2 = repeatingCallback;
                RequestStateApplier applier = (RequestStateApplier) chain2.nodes.get(chain2.maxScore++);
                applier.applyWithBaseline(this, repeatingCallback.extras);
                DebugMonitor monitor = DebugMonitor.getInstance();
                // The cached monitor value is checked before the property is re-read, so once that
                // value counts as stopped, the property is neither polled nor applied here.
                if (!DebugMonitor.isStopped(monitor.simulatorParam)) {
                    String param = monitor.simulatorParam = SystemProps.get("debug.simulator.param", null);
                    DebugParamApplier.apply(builder, param);
                }
                // Every entry shares the same surfaces list and tag objects; only the
                // CaptureRequest differs.
                CaptureRequest captureRequest = builder.build();
                requests.add(new CaptureRequestData(captureRequest, surfaces, tag));
            }
        } else {
            // Without a chain, every request carries the same builder settings, apart from any
            // debug overrides.
            for (int i = 0; i < batchCount; i++) {
                DebugMonitor monitor = DebugMonitor.getInstance();
                if (!DebugMonitor.isStopped(monitor.simulatorParam)) {
                    String param = monitor.simulatorParam = SystemProps.get("debug.simulator.param", null);
                    DebugParamApplier.apply(builder, param);
                }
                CaptureRequest captureRequest = builder.build();
                requests.add(new CaptureRequestData(captureRequest, surfaces, tag));
            }
        }
        return requests;
    }

    /**
     * Adds the surface to the builder and records it, so removeRepeatingTarget can undo both
     * steps.
     */
    public void addRepeatingTarget(Surface surface) {
        Log.d(TAG, "addRepeatingTarget: " + surface);
        builder.addTarget(surface);
        repeatingSurfaces.add(surface);
    }

    public void addPendingTarget(Surface surface) {
        builder.addTarget(surface);
        pendingSurfaces.add(surface);
    }

    /**
     * Targets the builder without recording the surface in any list.
     */
    public void addTargetWithLog(Surface surface) {
        VCameraLog.logInfo(TAG, "addTarget " + surface);
        builder.addTarget(surface);
    }

    public void removePendingTarget(Surface surface) {
        removeTargetWithLog(surface);
        pendingSurfaces.remove(surface);
    }

    public void removeRepeatingTarget(Surface surface) {
        removeTargetWithLog(surface);
        repeatingSurfaces.remove(surface);
    }

    public void removeTargetWithLog(Surface surface) {
        VCameraLog.logVerbose(TAG, "removeTarget " + surface);
        builder.removeTarget(surface);
    }

    /**
     * Stores only the builder; the second argument is not kept.
     */
    public CaptureRequestBuilderWrapper(CaptureRequest.Builder builder, ExtraMarker context) {
        this.builder = builder;
    }
}
