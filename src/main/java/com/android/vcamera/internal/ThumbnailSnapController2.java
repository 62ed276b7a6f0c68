/*
 * Drives a snapshot capture that can also produce a thumbnail through a separate node pipeline.
 * onStartCapture sets the order of steps. First, prepare reads the VIF flag and the last result,
 * then the snap handler and capture node are built, and the thumbnail and optional YUV algorithm
 * nodes are chosen. After that, setupVifCallback registers callback data, and setupNodes picks the
 * image node and builds the pipelines. attachSession is expected to run beforehand, since it
 * stores the session host and the request builder that onStartCapture reads. vifEnabled,
 * thumbnailEnabled and zslEnabled carry decisions between these steps.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailSnapController2 extends SnapController {
    /**
     * Scheduler that setupVifCallback assigns to the VIF image node.
     */
    public static final DeviceInfo3 SCHEDULER_NAME
            = new DeviceInfo3("VCF2_CALLBACK_IMGE_SCHEDULER");
    public PipelineNode thumbnailNode;
    public YuvAlgoNode yuvAlgoNode;
    /**
     * Set in prepare from the VIF_ENABLE request value. It keeps its previous value when that
     * value is absent.
     */
    public boolean vifEnabled = false;
    /**
     * Latched to true by the first onCaptureResult, so later results skip the count read.
     */
    public boolean zslEnabled = false;
    public boolean thumbnailEnabled = false;
    public CaptureResult captureResult;

    public ObjectValueHolder previewFrameHolder;
    public final CaptureCallbackForwarder callbackForwarder = new CaptureCallbackForwarder(this);

    /**
     * Both futures are created in prepare, only when VIF is enabled. They are shared with the
     * best-moment node and the registered callback info.
     */
    public ObservableFuture primaryFrameMeta;
    public ObservableFuture secondaryFrameMeta;

    /**
     * Callback registration for the VIF image path
     */
    public CallbackInfo callbackInfo;

    /**
     * Timestamp applied to outgoing requests when non-zero
     */
    public long timestamp;

    /**
     * Request builder of the attached session; thumbnails are enabled when present
     */
    public ReferenceImageReader requestBuilder;

    /**
     * Tags a node with this capture's id and points it at the thumbnail pipeline.
     * buildThumbnailPipeline calls it only after assigning the new pipeline, so nodes never
     * receive the old one.
     */
    public final void attachNode(PipelineNode bg) {
        bg.setSequenceId(captureId);
        bg.pipeline = thumbnailPipeline;
    }

    /**
     * Configure thumbnail pipeline
     */
    public final void buildThumbnailPipeline() {
        // Returns early when there is no thumbnail node. onStartCapture assigns one only on the
        // VIF path.
        if (thumbnailNode == null) return;

        List<PipelineNode> nodes = new ArrayList<>();
        nodes.add(thumbnailNode);

        // With a request builder, the thumbnail node selects a preview frame and may be followed
        // by the YUV algorithm node. Without one, the thumbnail node is chained after the capture
        // node instead.
        if (thumbnailEnabled) {
            if (yuvAlgoNode != null) {
                thumbnailNode.appendNext(yuvAlgoNode);
                nodes.add(yuvAlgoNode);
            }
        } else {
            captureNode.appendNext(thumbnailNode);
        }

        thumbnailPipeline = new NodePipeline(captureId, "ThumbnailPipeline", nodes);
        nodes.forEach(this::attachNode);
        bindStatusListener(nodes, new ThumbnailStatusListener(this));

        // A ResultObserver bound to this controller consumes the pipeline's output.
        thumbnailPipeline.consumer = new ResultObserver(this);
    }

    @Override
    public final FrameBuffers decorateRequest(FrameBuffers outRequest) {
        super.decorateRequest(outRequest);
        // A timestamp of 0 means none was applied, so the buffers keep what the base decoration
        // set.
        if (timestamp != 0) outRequest.setBufferTimestamps(timestamp);
        return outRequest;
    }

    @Override
    public final void applyTimestamp(long ts) {
        timestamp = ts;
    }

    @Override
    public final void onCaptureResult(CaptureResultWrapper result) {
        if (!zslEnabled) {
            zslEnabled = true;
            // The counts are read only from the first result. If the key is missing, an error is
            // logged and later results do not retry, because the flag is already set.
            Integer[] numbers = (Integer[]) result.getCaptureValue(
                    VivoCaptureResultKeys.requestLeftInThisSnapshot);
            if (numbers == null) {
                snapTask.getClass();
                VCameraLog.logError("VcfSnapController", "get zsl numbers error");
                return;
            }
            SnapTask task = snapTask;
            // Reads indexes 0 and 1, so the array must hold at least two values.
            int bufferCount = numbers[0];
            int thumbnailCount = numbers[1];
            task.getClass();
        }
    }

    @Override
    public final void attachSession(CameraSessionHost session) {
        this.sessionHost = session;
        requestBuilder = session.getRequestBuilder();
        // thumbnailEnabled depends only on whether the session has a request builder.
        thumbnailEnabled = requestBuilder != null;
    }

    @Override
    public final void createCaptureNode(CameraSessionHost session, RequestTemplate captureTemplate,
                           String characteristicsId, String physicalId, int priority) {
        long id = captureId;
        captureNode = new CaptureFrameNode(
                "CaptureNode", CaptureNodeFactory.createCaptureTarget(id, session, captureTemplate, characteristicsId, physicalId, MultiCaptureTarget.class), priority);
        // The capture node runs on the default scheduler, unlike the VIF image node, which runs on
        // SCHEDULER_NAME.
        captureNode.scheduler = DeviceInfo3.DEFAULT;
    }

    @Override
    public void prepare(CaptureState captureState) {
        super.prepare(captureState);

        Object vifEnableProperty =
                captureState.vivoRequest.getVivoValue(VivoCaptureRequest.VIF_ENABLE);
        captureResult = captureState.subState.lastResult;
        if (vifEnableProperty != null) {
            vifEnabled = (Boolean) vifEnableProperty;
        }
        // Fresh futures are made for each capture, but only with VIF. Otherwise the earlier
        // futures, or null, remain.
        if (vifEnabled) {
            primaryFrameMeta = new ObservableFuture();
            secondaryFrameMeta = new ObservableFuture();
        }
        VCameraLog.logDebug("VcfSnapController", "prepare mVifEnable:" + vifEnabled);
    }

    @Override
    public final void onStartCapture(CaptureState captureState, SnapTask task) {
        // snapTask is stored first so that prepare, the later steps and onCaptureResult can reach
        // this capture's task.
        snapTask = task;
        prepare(captureState);
        createProcessor();
        createCaptureNode(sessionHost, captureState.captureTemplate,
                captureState.cameraId, captureState.physicalCameraId, requestCount);
        if (vifEnabled) {
            if (thumbnailEnabled) {
                previewFrameHolder = new ObjectValueHolder();
                thumbnailNode = new SelectPreviewFrameAsThumbnailNode(requestBuilder,
                        captureState.subState, captureState.cameraId, previewFrameHolder);

                // Unboxing throws if lockI is absent from the pending values.
                if ((Boolean) captureRequest.pending.get(CaptureState2.lockI)) {
                    // The YUV algorithm node's source carries the session's request builder and
                    // this capture's id.
                    ConfiguredSource source = new ConfiguredSource(true);
                    source.sourceConfig = sessionHost.getRequestBuilder();
                    source.sequenceId = captureId;

                    yuvAlgoNode = new YuvAlgoNode("ThumbnailYuvAlgoNode",
                            AlgoEntityFactory.instance, source);
                }
            } else {
                // Without a request builder, the VIF path uses a DefaultThumbnailNode, which
                // buildThumbnailPipeline then chains after the capture node.
                thumbnailNode = new DefaultThumbnailNode();
            }
        }
        setupVifCallback();
        setupNodes();
    }

    @Override
    public final void setupVifCallback() {
        if (vifEnabled) {
            AlgoCharacteristics.getInstance();
            // Best moment needs the capability and a true bestMoment in the first request info.
            // requests must not be empty.
            if (AlgoCharacteristics.isCapabilitySupported(
                    VivoRequestKeys.CAPTURE_BEST_MOMENT)
                    && ((CaptureRequestData) requests.get(0)).get(CameraRequestKeys.bestMoment) != null
                    && (Boolean) ((CaptureRequestData) requests.get(0)).get(CameraRequestKeys.bestMoment)) {

                // The best-moment branch gives the node both frame futures and leaves the
                // callback's node list empty. The other branch lists its callback node in that
                // list.
                imageNode = new BestMomentNode(secondaryFrameMeta, primaryFrameMeta);
                CallbackInfo info = new CallbackInfo();
                info.id = captureId;
                info.primaryMeta = primaryFrameMeta;
                info.secondaryMeta = secondaryFrameMeta;
                info.callback = callbackForwarder;
                info.nodes = new ArrayList<>();
                callbackInfo = info;
            } else {
                Vcf2ImageCallbackNode callbackNode = new Vcf2ImageCallbackNode();
                imageNode = callbackNode;
                CallbackInfo info = new CallbackInfo();
                info.id = captureId;
                info.primaryMeta = primaryFrameMeta;
                info.secondaryMeta = secondaryFrameMeta;
                info.callback = callbackForwarder;
                info.nodes = new ArrayList<>();
                info.nodes.add(callbackNode);
                callbackInfo = info;
            }

            // Publishes the callback info in the shared repository under this capture's id.
            VifCallbackRepository.getInstance()
                    .callbackInfos.put(callbackInfo.id, callbackInfo);
            // Whichever image node was chosen, it runs on this controller's own scheduler.
            imageNode.scheduler = SCHEDULER_NAME;
        }
    }

    @Override
    public void createProcessor() {
        // Built after prepare, so the handler receives this capture's vifEnabled value and the
        // stored request builder.
        snapHandler = new SnapNonCoreHandler(
                captureId, requestCount,
                shutterIndex, vifEnabled, requestBuilder);
        snapHandler.callback = captureCallback;
    }

    @Override
    public final void setupNodes() {
        // On the non-VIF path setupVifCallback left imageNode untouched, so it is chosen here. The
        // best-moment test is the same one setupVifCallback uses, and when it holds the node is a
        // SpecialImageNode with an extra argument of 1.
        if (!vifEnabled) {
            AlgoCharacteristics.getInstance();
            if (AlgoCharacteristics.isCapabilitySupported(VivoRequestKeys.CAPTURE_BEST_MOMENT)
                    && ((CaptureRequestData) requests.get(0)).get(CameraRequestKeys.bestMoment) != null
                    && (Boolean) ((CaptureRequestData) requests.get(0)).get(CameraRequestKeys.bestMoment)) {
                imageNode = new SpecialImageNode(imageListener, 1);
            } else {
                imageNode = new SpecialImageNode(imageListener);
            }
        }
        // Runs before buildPipeline, so any thumbnail node already appended to captureNode is
        // linked when the main pipeline is built.
        buildThumbnailPipeline();
        buildPipeline();
        configureNodes();
        finishBuild();
    }
}
