/*
 * Models capture-request templates chained through a parent link, each holding its own surfaces,
 * listeners and keyed parameters. buildRequest walks up to the root, which creates a
 * RequestBuilder from the shared camera session, then each level from root down to this one
 * applies its configure hook, parameters, surfaces and listeners. Session-wide parameters stored
 * in the host's map are applied after the whole chain, then this template's payload. Per-template
 * parameters are guarded by lock and the shared map by its own monitor.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class RequestTemplate {
    private static final String TAG = "RequestTemplate";
    /**
     * Taken from the parent in the chaining constructor, so every level of a chain builds from one
     * session.
     */
    public final CameraSession2 cameraSession;
    /**
     * Parameter appliers scanned by hasKey and attached as the repeating callback by
     * buildRequestWithIndex.
     */
    public FrameNodeChain paramSet;
    public Object payload;
    /**
     * Guards keyValues in setParameter, applyParameters and removeParameter.
     */
    public final Object lock;
    public RequestTemplate parent = null;
    /**
     * Added to requests as target surfaces; addSurface keeps them unique.
     */
    public final CopyOnWriteArrayList surfaces;
    /**
     * Added to requests as output surfaces; addTarget allows the same surface more than once.
     */
    public final CopyOnWriteArrayList outputSurfaces;
    /**
     * Added to requests as input surfaces.
     */
    public final CopyOnWriteArrayList inputSurfaces;
    public final ArrayList listeners;
    /**
     * Maps a request key name to its entry; insertion order is the order applyParameters sets
     * them, and replacing a key keeps its original position.
     */
    public final LinkedHashMap keyValues;
    /**
     * Copied into the request wrapper's batchCount by buildRequestWithIndex.
     */
    public int requestIndex = 1;

    public RequestTemplate(CameraSession2 session) {
        this.lock = new Object();
        this.surfaces = new CopyOnWriteArrayList();
        this.outputSurfaces = new CopyOnWriteArrayList();
        this.inputSurfaces = new CopyOnWriteArrayList();
        this.listeners = new ArrayList();
        this.keyValues = new LinkedHashMap();
        this.cameraSession = session;
    }

    public RequestTemplate(RequestTemplate parent) {
        this.lock = new Object();
        this.surfaces = new CopyOnWriteArrayList();
        this.outputSurfaces = new CopyOnWriteArrayList();
        this.inputSurfaces = new CopyOnWriteArrayList();
        this.listeners = new ArrayList();
        this.keyValues = new LinkedHashMap();
        this.parent = parent;
        this.cameraSession = parent.cameraSession;
    }

    /**
     * Walks up from the given template and returns the first whose class is exactly
     * PreviewTemplate, or null when the chain has none or the argument is null.
     */
    public static Object findTargetTemplate(RequestTemplate template) {
        if (template != null) {
            Class targetTemplateClass = PreviewTemplate.class;
            VCameraLog.logInfo(TAG,  "RequestTemplate getTemplate:" + template.getClass().getSimpleName() + "      targetTemplateClass：" + String.valueOf(targetTemplateClass));
            // Compares classes for identity, so a subclass of PreviewTemplate does not match and
            // the search continues to its parent.
            if (template.getClass() == targetTemplateClass) {
                return template;
            } else if (template.parent != null) {
                return findTargetTemplate(template.parent);
            }
        }
        return null;
    }

    public static void applyParameter(RequestBuilder requestBuilder, ParameterEntry entry) {
        requestBuilder.set(entry.key, entry.valueProvider.get());
    }

    public final void addSurface(Surface surface) {
        // Ignores null and surfaces already present, so repeated adds leave one entry.
        if (surface != null && !this.surfaces.contains(surface)) {
            this.surfaces.add(surface);
        }
    }

    public final void removeSurface(Surface surface) {
        // Removal starts at the root of the chain and ends here, so the surface leaves every
        // level.
        if (this.parent != null) {
            this.parent.removeSurface(surface);
        }
        this.surfaces.remove(surface);
    }

    public final void addTarget(Surface outputSurface) {
        // No duplicate check: adding a surface twice stores it twice.
        if (outputSurface != null) {
            this.outputSurfaces.add(outputSurface);
        }
    }

    public final void removeEntireTarget(Surface outputSurface) {
        if (this.parent != null) {
            VCameraLog.logDebug(TAG, "removeEntireTargets " + this + " requestTemplate: " + this.parent + " != null");
            this.parent.removeEntireTarget(outputSurface);
        }
        this.surfaces.remove(outputSurface);
        // removeAll with a one-element list drops every copy; remove would drop only the first.
        this.outputSurfaces.removeAll(Collections.singletonList(outputSurface));
    }

    public final void removeTargets(List<Surface> outputSurfaces) {
        // Affects only this level, unlike the single-surface removals that also walk the parents.
        if (this.outputSurfaces.isEmpty()) {
            return;
        }
        this.outputSurfaces.removeAll(outputSurfaces);
    }

    public final void addInputSurfaces(RequestBuilder requestBuilder) {
        this.inputSurfaces.forEach((Consumer<Surface>) requestBuilder::addInputSurface);
    }

    public final boolean hasKey(String key) {
        // True if any applier in this template's own paramSet has the key among its added or
        // removed requests; parents are not checked and a null paramSet gives false.
        if (this.paramSet != null) {
            Iterator iterator = ((ArrayList) this.paramSet.nodes).iterator();
            while (iterator.hasNext()) {
                RequestStateApplier applier = (RequestStateApplier) iterator.next();
                if (!applier.addedRequests.containsKey(key) && !applier.removedRequests.containsKey(key)) {
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the request as usual, then tags its wrapper, when present, with this template's
     * paramSet and requestIndex.
     */
    public RequestBuilder buildRequestWithIndex(StreamType2 captureMode) {
        RequestBuilder requestBuilder = buildRequest(captureMode);
        FrameNodeChain localParamSet = this.paramSet;
        CaptureRequestBuilderWrapper frameRequest = requestBuilder.requestWrapper;
        if (frameRequest != null) {
            frameRequest.repeatingCallback = localParamSet;
        }
        int requestIndex = this.requestIndex;
        if (frameRequest != null) {
            frameRequest.batchCount = requestIndex;
        }
        return requestBuilder;
    }

    public RequestBuilder buildRequest(StreamType2 captureMode) {
        RequestBuilder requestBuilder;
        // A chained template builds root-first through buildRequestChain; a root does the same
        // steps inline.
        if (this.parent != null) {
            requestBuilder = buildRequestChain(captureMode);
        } else {
            requestBuilder = new RequestBuilder(this.cameraSession.createCaptureRequest(captureMode));
            configureRequest(requestBuilder);
            applyParameters(requestBuilder);
            addTargetSurfaces(requestBuilder);
            addOutputSurfaces(requestBuilder);
            addInputSurfaces(requestBuilder);
            addListeners(requestBuilder);
        }
        // Session-wide parameters are set after every level of the chain, once per build, so they
        // are applied last.
        applyGlobalParameters(requestBuilder);
        // Only this template's payload is applied; payloads on parent templates are not read here.
        Object payload = this.payload;
        if (payload != null) {
            CaptureRequestBuilderWrapper frameRequest = requestBuilder.requestWrapper;
            if (frameRequest != null) {
                frameRequest.applyResult(payload);
            }
        }
        return requestBuilder;
    }

    public final RequestBuilder buildRequestChain(StreamType2 captureMode) {
        RequestBuilder requestBuilder = null;
        if (this.parent != null) {
            // Recurses to the root first so a parent's parameters and surfaces are added before
            // the child's.
            requestBuilder = this.parent.buildRequestChain(captureMode);
        } else {
            requestBuilder = new RequestBuilder(this.cameraSession.createCaptureRequest(captureMode));
        }
        configureRequest(requestBuilder);
        applyParameters(requestBuilder);
        addTargetSurfaces(requestBuilder);
        addOutputSurfaces(requestBuilder);
        addInputSurfaces(requestBuilder);
        addListeners(requestBuilder);
        return requestBuilder;
    }

    /**
     * Hook for subclasses, called once per level before that level's parameters.
     */
    public void configureRequest(RequestBuilder requestBuilder) {
    }

    public Object getPayload() {
        return this.payload;
    }

    public final <T> Object getParameter(CaptureRequest.Key<T> key) {
        // Entries are looked up by key name; a missing entry or one with no provider falls back to
        // the parent.
        ParameterEntry entry = (ParameterEntry) this.keyValues.get(key.getName());
        if (entry == null || entry.valueProvider == null) {
            if (this.parent != null) {
                return this.parent.getParameter(key);
            }
            VCameraLog.logWarning(TAG, "the template chain do't contain key: " + key.getName());
            return null;
        }
        // The provider is evaluated on each call, so the value can change between reads.
        return entry.valueProvider.get();
    }

    /**
     * Stores a provider rather than a value, so it is evaluated again each time a request is
     * built.
     */
    public <T> void setParameter(CaptureRequest.Key<T> key, ValueProvider3 valueProvider) {
        synchronized (lock) {
            keyValues.put(key.getName(), new ParameterEntry(key, valueProvider));
        }
    }

    public final void applyParameters(RequestBuilder requestBuilder) {
        // Providers run while lock is held, so they should not call back into setParameter or
        // removeParameter on another thread and wait.
        synchronized (this.lock) {
            this.keyValues.values().forEach((entry) -> {
                RequestTemplate.applyParameter(requestBuilder, (ParameterEntry) entry);
            });
        }
    }

    public final void removeParameter(CaptureRequest.Key<?> key) {
        synchronized (lock) {
            this.keyValues.remove(key.getName());
        }
    }

    public final <T> void setGlobalParameter2(CaptureRequest.Key<T> key,  T value) {
        // Wraps the value as a constant provider before storing it in the host's map shared by all
        // templates of the session; nothing happens when the session has no host.
        ValueProvider3 valueProvider = Suppliers.ofConstant(value);
        CameraSessionHost host = this.cameraSession.getSession();
        if (host != null) {
            // Synchronizes on the shared map itself so writers and applyGlobalParameters exclude
            // each other.
            synchronized (host.getParameterMap()) {
                VCameraLog.logInfo(TAG, "setGlobalParameter() sd  called with: key = " + key.getName() + " value = " + valueProvider.get() + " " + this.lock.hashCode());
                host.getParameterMap().put(key.getName(), new ParameterEntry(key, valueProvider));
            }
        }
    }

    public final void removeGlobalParameter2(CaptureRequest.Key<?> key) {
        CameraSessionHost host = this.cameraSession.getSession();
        if (host != null) {
            synchronized (host.getParameterMap()) {
                VCameraLog.logInfo(TAG, "removeGlobalParameter() called with: key = " + key.getName() + " " + this.lock.hashCode());
                host.getParameterMap().remove(key.getName());
            }
        }
    }

    public final void applyGlobalParameters(RequestBuilder requestBuilder) {
        CameraSessionHost host = this.cameraSession.getSession();
        if (host != null) {
            synchronized (host.getParameterMap()) {
                DebugLogger.getInstance();
                // The log buffer only exists while debug logging is on
                TextBuilderHolder2 buffer;
                if (!VCameraLog.enabled) {
                    buffer = null;
                } else {
                    buffer = new TextBuilderHolder2();
                    buffer.threadName = Thread.currentThread().getName();
                    buffer.builder = new StringBuilder();
                }
                TextBuilderHolder2 logBuffer = buffer;
                // Every shared entry is set on the builder and, when logging is on, appended to
                // the buffer that is logged below.
                host.getParameterMap().values().forEach((entry) -> {
                    RequestTemplate.applyParameterLogged(logBuffer, requestBuilder, (ParameterEntry) entry);
                });
                DebugLogger.logInfo(TAG, " applyGlobalParameters parameter = ", buffer);
            }
        }
    }

    public static void applyParameterLogged(TextBuilderHolder2 logBuffer, RequestBuilder requestBuilder, ParameterEntry entry) {
        DebugLogger.log(entry.toString(), logBuffer);
        requestBuilder.set(entry.key, entry.valueProvider.get());
    }

    public final void addTargetSurfaces(RequestBuilder requestBuilder) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so surfaces added or removed during a
        // build do not break the loop.
        this.surfaces.forEach((Consumer<Surface>) requestBuilder::addTargetSurface);
    }

    public final void addOutputSurfaces(RequestBuilder requestBuilder) {
        this.outputSurfaces.forEach((Consumer<Surface>) requestBuilder::addOutputSurface);
    }

    public final void addListeners(RequestBuilder requestBuilder) {
        // Each listener is passed to the builder in list order.
        this.listeners.forEach((Consumer<PlaybackEventListener>) requestBuilder::addListener);
    }
}
