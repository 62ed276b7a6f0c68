/*
 * Sets up the node graph for one capture identified by captureId. onStartCapture reads the session
 * and decides which optional stages exist, then buildPipelineGraph wires them into two
 * NodePipelines. The photo pipeline chains capture nodes through optional raw scoring, raw
 * algorithm, reprocess, algorithm and metadata nodes. The thumbnail pipeline holds the branch
 * chosen by the base frame type. Nodes wait in fields between creation and wiring, so each create
 * step must run before buildPipelineGraph, and reprocessConfig must exist before
 * createReprocessNode and createAlgoNode read its mode.
 */
package com.android.vcamera.internal;

import android.util.Size;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RawVifSnapController extends YuvVifSnapController {

    /**
     * Reprocess stage of the photo chain; both branches of createReprocessNode build it with
     * scheduler MODE_C.
     */
    public CaptureSink reprocessNode;
    /**
     * Photo reprocess config: configureReprocessConfig sets mode 5, createReprocessNode may change
     * it to 4 or 6, and createAlgoNode reads it.
     */
    public ReprocessConfig reprocessConfig;
    /**
     * First input size of the first reprocess group in the capture session, set by onStartCapture.
     */
    public Size previewSize;
    /**
     * Session params from onStartCapture, passed to every ReprocessConfig built here.
     */
    public Map dummyIdToStreamConfigMap;
    public RawAlgoNode rawAlgoNode;
    public RawImageMarkScoreNode rawMarkScoreNode;
    public SelectPreviewFrameAsThumbnailNode previewThumbnailNode;
    /**
     * Picks the base frame for the thumbnail branch; base frame types 5, 1 and 3 create it.
     */
    public SelectBaseFrameNode echoFrameNode;
    public YuvAlgoNode thumbnailYuvAlgoNode;
    /**
     * Thumbnail-only reprocess stage, created just for base frame type 1.
     */
    public CaptureSink thumbnailReprocessNode;

    @Override
    public final PipelineNode attachAlgoNode(ArrayList<PipelineNode> nodes, PipelineNode tail) {
        if (algoNode != null) {
            nodes.add(algoNode);
            tail.appendNext(algoNode);
            return algoNode;
        }
        return tail;
    }

    @Override
    public void createAlgoNode() {
        if (IntUtils.equalsChecked(4, reprocessConfig.mode)) {
            return;
        }
        super.createAlgoNode();
    }

    /**
     * Same pattern as attachAlgoNode for rawAlgoNode: returns the new tail, or prevNode when there
     * is no raw algorithm node.
     */
    public PipelineNode linkRawAlgoNode(ArrayList<PipelineNode> list, PipelineNode prevNode) {
        if (rawAlgoNode != null) {
            list.add(rawAlgoNode);
            prevNode.appendNext(rawAlgoNode);
            return rawAlgoNode;
        }
        return prevNode;
    }

    /**
     * An empty list leaves thumbnailPipeline as it was. This happens for base frame type 2 and for
     * types that create no thumbnail nodes. Otherwise every node gets captureId and this pipeline,
     * plus the status listener, and a ResultObserver consumes the results.
     */
    public final void createThumbnailPipeline(ArrayList<PipelineNode> nodes) {
        if (nodes.isEmpty()) {
            return;
        }
        thumbnailPipeline = new NodePipeline(captureId, "ThumbnailPipeline", nodes);
        nodes.forEach(this::setupThumbnailNode);
        VCameraLog.logDebug("RawVifSnapController", "createThumbnailPipeline thumbnailPipeline: " + thumbnailPipeline);
        SnapController.bindStatusListener(nodes, new PipelineListener(this));
        thumbnailPipeline.consumer = new ResultObserver(this);
    }

    /**
     * Called only after photoPipeline is assigned in buildPipeline, so every node points at the
     * new pipeline.
     */
    public final void setupPipelineNode(PipelineNode pipelineNode) {
        pipelineNode.setSequenceId(captureId);
        pipelineNode.pipeline = photoPipeline;
    }

    /**
     * Needs reprocessConfig and dummyIdToStreamConfigMap set first. FastVideo forces mode 4.
     * Otherwise a lightStreamRequestType of 0 gives mode 6, and any other value, or none, keeps
     * mode 5.
     */
    public void createReprocessNode(CaptureState captureState) {
        VCameraLog.logCaptureWithId("RawVifSnapController", captureId, "createReprocessNode dummyIdToStreamConfigMap:" + this.dummyIdToStreamConfigMap.hashCode());
        if ("FastVideo".equals(captureState.modeName)) {
            reprocessConfig.mode = 4;
            reprocessNode = new ReprocessNode("ReprocessNode", reprocessConfig);
            reprocessNode.scheduler = DeviceInfo3.MODE_C;
            return;
        }
        
        Integer rqType = (Integer) captureState.captureConfig.requestBuilder.getParameter(CameraRequestKeys.lightStreamRequestType);
        if (rqType != null && rqType == 0) {
            reprocessConfig.mode = 6;
        }
        reprocessNode = new ReprocessNode("ReprocessNode", reprocessConfig);
        reprocessNode.scheduler = DeviceInfo3.MODE_C;
    }

    /**
     * Thumbnail counterpart of setupPipelineNode, called after thumbnailPipeline is assigned.
     */
    public final void setupThumbnailNode(PipelineNode pipelineNode) {
        pipelineNode.setSequenceId(captureId);
        pipelineNode.pipeline = thumbnailPipeline;
    }

    /**
     * Builds a raw algorithm node when the YUV session already holds frames, or when the first
     * request asks for raw enhancement. In the second case rawAlgoRequiredNumber is set to the
     * request count; for example, 4 requests give 4. Otherwise rawAlgoNode is left as it was. The
     * second check needs at least one request.
     */
    public void createRawAlgoNode() {
        if (yuvSession.getFrameCount() > 0) {
            rawAlgoNode = new RawAlgoNode("RawAlgoNode", AlgoEntityFactory.instance, yuvSession);
            rawAlgoNode.scheduler = DeviceInfo3.MODE_B;
            return;
        }
        int count = requests.size();
        if (AlgoFeatureUtils.isRawEnhanceRequested(((CaptureRequestData) requests.get(0)).captureRequest)) {
            yuvSession.vivoRequest.setVivoValue(VivoCaptureRequest.rawAlgoRequiredNumber, count);
            rawAlgoNode = new RawAlgoNode("RawAlgoNode", AlgoEntityFactory.instance, yuvSession);
            rawAlgoNode.scheduler = DeviceInfo3.MODE_B;
        }
    }

    /**
     * Builds the photo reprocess config with mode 5. For example, a frame count of 3 gives hasRaw
     * true and delayMs 1000, while 0 gives false and 0. sessionHost must be a CaptureSessionState
     * for the cast to succeed.
     */
    public void configureReprocessConfig() {
        CaptureSessionHolder holder = new CaptureSessionHolder();
        previewSize.toString();
        holder.captureSession = ((CaptureSessionState) sessionHost).getCaptureSession();
        reprocessConfig = new ReprocessConfig();
        reprocessConfig.sequenceId = captureId;
        reprocessConfig.mode = 5;
        reprocessConfig.requestCount = requestCount;
        reprocessConfig.count = yuvSession.getFrameCount();
        reprocessConfig.hasRaw = yuvSession.getFrameCount() > 0;
        if (reprocessConfig.hasRaw) {
            reprocessConfig.delayMs = 1000;
        } else {
            reprocessConfig.delayMs = 0;
        }

        reprocessConfig.pipelineSession = pipelineSession;
        reprocessConfig.sessionHolder = holder;
        reprocessConfig.setStreamConfigMap(dummyIdToStreamConfigMap);
    }

    @Override
    public final void onStartCapture(CaptureState captureState, SnapTask snapTask) {
        prepare(captureState);
        ((CaptureRequestData) requests.get(0)).get(CameraRequestKeys.currentUiModule);
        previewSize = (Size) ((ReprocessGroup) captureState.captureSession.captureTargets.get(0)).inputSizes.get(0);
        dummyIdToStreamConfigMap = captureState.captureSession.params;

        AlgoCharacteristics.getInstance();
        VCameraLog.logDebug("VAlgorithmManager", "getCaptureResultComposition  algoName: ".concat("softbrp"));
        // Compositions are cached per algorithm name; a missing entry is queried from the algo service once.
        HashMap compositionCache = AlgoCharacteristics.compositionCache;
        CaptureResultComposition composition;
        if (compositionCache.get("softbrp") == null) {
            AlgoServiceManager algoServiceManager = AlgoServiceManager.getInstance();
            // Without an algo interface the composition is null, which leaves preInit null and
            // skips the early completion below.
            if (algoServiceManager.isAlgoUnavailable()) {
                composition = null;
            } else {
                composition = algoServiceManager.algoInterface.queryCaptureResult("softbrp");
            }
            compositionCache.put("softbrp", composition);
        } else {
            composition = (CaptureResultComposition) compositionCache.get("softbrp");
        }
        Object preInit;
        if (composition == null) {
            preInit = null;
        } else {
            preInit = composition.getMetadata("preInit");
        }
        VCameraLog.logDebug("VAlgorithmCharacteristics", "isSupportAlgoPreInit " + preInit);
        // Early completion needs preInit parsed as an integer of at least 1, a previous result,
        // and no queued snaps. For example, preInit "1", lastResult set and pending count 0 call
        // onCaptureCompleted before any pipeline exists. A preInit that is not an integer string
        // throws NumberFormatException.
        if (preInit != null && Integer.parseInt(String.valueOf(preInit)) >= 1 && captureRequest.lastResult != null) {
            int blockCount = CameraBootstrap.getInstance().cameraImpl.getPendingCount();
            LogUtil.logValue(blockCount, "getBlockQueuedSnapCount blockQueuedSnapCount: ", "SnapFacade");
            if (blockCount == 0) {
                Engine.getInstance().obtainService().onCaptureCompleted(captureRequest.lastResult, requests,
                        captureState.physicalCameraId, captureState.characteristics, captureState.captureSize, captureState.vivoRequest);
            }
        }

        createProcessor();
        VCameraLog.logCaptureWithId("RawVifSnapController", captureId,
                "mCaptureFormat:" + captureState.captureFormat + " mRealtimeSession:" + captureState.sessionHost + " mCameraId:" + captureState.cameraId
                        + " mLogicCamType:" + captureState.physicalCameraId + " mModeName:" + captureState.modeName + " request count:" + requestCount);
        initCapture(captureState.sessionHost, captureState.captureTemplate, captureState.cameraId, captureState.physicalCameraId, requestCount);
        configureSession(captureState);
        createRawAlgoNode();
        // configureReprocessConfig creates the config that createReprocessNode mutates and hands
        // on, and createAlgoNode then reads the mode that may have been set to 4.
        configureReprocessConfig();
        createReprocessNode(captureState);
        createAlgoNode();
        CaptureState2 subState = captureState.subState;
        // The base frame type from subState.pending selects the thumbnail nodes. The cast unboxes,
        // so the entry must be present. Types outside 1 to 5 create none.
        int baseFrameType = (Integer) subState.pending.get(CaptureState2.lockE);
        VCameraLog.logCaptureWithId("RawVifSnapController", captureId, "createThumbnailNode baseFrameType: " + baseFrameType);
        // Type 5: the echo node picks the frame at the index held in subState and the preview
        // frame becomes the thumbnail. A YUV algorithm node is added when captureRequest.pending
        // holds true for lockI.
        if (baseFrameType == 5) {
            int algoEchoFrameIndex = (Integer) subState.pending.get(CaptureState2.lockH);
            VCameraLog.logCaptureWithId("RawVifSnapController", captureId, "createThumbnailNode algoEchoFrameIndex = " + algoEchoFrameIndex);
            echoFrameNode = new SelectBaseFrameNode(yuvSession, requestCount, algoEchoFrameIndex);
            previewThumbnailNode = new SelectPreviewFrameAsThumbnailNode(sessionHost.getRequestBuilder(), subState, captureState.cameraId, null);
            if ((Boolean) captureRequest.pending.get(CaptureState2.lockI)) {
                ConfiguredSource source = new ConfiguredSource(true);
                source.sourceConfig = sessionHost.getRequestBuilder();
                thumbnailYuvAlgoNode = new YuvAlgoNode("ThumbnailYuvAlgoNode", AlgoEntityFactory.instance, source);
            }
        } else if (baseFrameType == 1) {
            if (yuvSession.isValid()) {
                yuvSession.processorConfig = new ObjectValueHolder();
            }
            yuvSession.reprocessEnabled = true;
            rawMarkScoreNode = new RawImageMarkScoreNode(AlgoEntityFactory.instance, yuvSession);
            rawMarkScoreNode.scheduler = DeviceInfo3.MODE_E;
            echoFrameNode = new SelectBaseFrameNode(yuvSession, requestCount);
            CaptureSessionHolder holder = new CaptureSessionHolder();
            previewSize.toString();
            holder.captureSession = ((CaptureSessionState) sessionHost).getCaptureSession();
            ReprocessConfig reprocessConfig = new ReprocessConfig();
            reprocessConfig.sequenceId = captureId;
            reprocessConfig.requestCount = requestCount;
            reprocessConfig.sessionHolder = holder;
            reprocessConfig.setStreamConfigMap(dummyIdToStreamConfigMap);
            boolean isFilterEnabled = false;
            CaptureRequestData currentRequestInfo = yuvSession.getCaptureRequest();
            // Filtering is on when currentModeEx has bit 0 set or snapshotMirrorFilter is above 0.
            // For example, currentModeEx 3 gives mode 2, and currentModeEx 2 with filter 1 also
            // gives mode 2. Filter 0, a missing filter or no request gives mode 3.
            if (currentRequestInfo == null || (((Long) currentRequestInfo.get(CameraRequestKeys.currentModeEx)) & 1) == 0) {
                currentRequestInfo = yuvSession.getCaptureRequest();
                if (currentRequestInfo != null) {
                    Integer mirrorFilter = (Integer) currentRequestInfo.get(CameraRequestKeys.snapshotMirrorFilter);
                    if (mirrorFilter != null && mirrorFilter > 0) {
                        isFilterEnabled = true;
                    }
                }
            } else {
                isFilterEnabled = true;
            }
            // Mode 2 adds a thumbnail YUV algorithm node after the reprocess stage; mode 3 uses
            // the reprocess stage alone.
            if (isFilterEnabled) {
                reprocessConfig.mode = 2;
                thumbnailReprocessNode = new ReprocessNode("ThumbnailReprocessNode", reprocessConfig);
                thumbnailYuvAlgoNode = new YuvAlgoNode("ThumbnailYuvAlgoNode", AlgoEntityFactory.instance, new ConfiguredSource(false));
            } else {
                reprocessConfig.mode = 3;
                thumbnailReprocessNode = new ReprocessNode("ThumbnailReprocessNode", reprocessConfig);
            }
        } else if (baseFrameType == 2) {
            if (yuvSession.isValid()) {
                yuvSession.processorConfig = new ObjectValueHolder();
            }
            rawMarkScoreNode = new RawImageMarkScoreNode(AlgoEntityFactory.instance, yuvSession);
            rawMarkScoreNode.scheduler = DeviceInfo3.MODE_E;
        } else if (baseFrameType == 3) {
            rawMarkScoreNode = new RawImageMarkScoreNode(AlgoEntityFactory.instance, yuvSession);
            rawMarkScoreNode.scheduler = DeviceInfo3.MODE_E;
            echoFrameNode = new SelectBaseFrameNode(yuvSession, requestCount);
            previewThumbnailNode = new SelectPreviewFrameAsThumbnailNode(sessionHost.getRequestBuilder(), subState, captureState.cameraId, null);
            if ((Boolean) captureRequest.pending.get(CaptureState2.lockI)) {
                ConfiguredSource source = new ConfiguredSource(true);
                source.sourceConfig = sessionHost.getRequestBuilder();
                thumbnailYuvAlgoNode = new YuvAlgoNode("ThumbnailYuvAlgoNode", AlgoEntityFactory.instance, source);
            }
        } else if (baseFrameType == 4) {
            previewThumbnailNode = new SelectPreviewFrameAsThumbnailNode(sessionHost.getRequestBuilder(), subState, captureState.cameraId, null);
            if ((Boolean) captureRequest.pending.get(CaptureState2.lockI)) {
                ConfiguredSource source = new ConfiguredSource(true);
                source.sourceConfig = sessionHost.getRequestBuilder();
                thumbnailYuvAlgoNode = new YuvAlgoNode("ThumbnailYuvAlgoNode", AlgoEntityFactory.instance, source);
            }
        }
        buildPipelineGraph();
    }

    @Override
    public void buildPipeline() {
        ArrayList<PipelineNode> nodes = new ArrayList<>();
        if (captureNode != null) {
            PipelineNode lastNode = addCaptureNodes(nodes);
            if (rawMarkScoreNode != null) {
                nodes.add(rawMarkScoreNode);
                lastNode.appendNext(rawMarkScoreNode);
                lastNode = rawMarkScoreNode;
            }
            lastNode = linkRawAlgoNode(nodes, lastNode);

            if (reprocessNode != null) {
                nodes.add(reprocessNode);
                lastNode.appendNext(reprocessNode);
                lastNode = reprocessNode;
            }
            
            lastNode = attachAlgoNode(nodes, lastNode);
            if (metadataNode != null) {
                nodes.add(metadataNode);
                lastNode.appendNext(metadataNode);
            }
            photoPipeline = new NodePipeline(captureId, "PhotoPipeline", nodes);
            nodes.forEach(this::setupPipelineNode);
            photoPipeline.nodeListener = new NodeTraceDumper();
            // Photo nodes report status to the RawVifStatusListener from createScheduler, while
            // thumbnail nodes use PipelineListener.
            SnapController.bindStatusListener(nodes, createScheduler());
            return;
        }
        throw new NodeException("there is no capture node, bad photo pipeline!");
    }

    @Override
    public void createProcessor() {
        // The timestamp node is built per capture from captureId, requestCount and shutterIndex,
        // and reports through captureCallback.
        snapHandler = new SensorTimestampNode(captureId, requestCount, shutterIndex, sessionHost.getRequestBuilder());
        snapHandler.callback = captureCallback;
    }


    @Override
    public final void buildPipelineGraph() {
        ArrayList<PipelineNode> nodes = new ArrayList<>();
        VCameraLog.logInfo("RawVifSnapController", " mRawMarkScoreNode = " + rawMarkScoreNode + " mThumbnailReprocessNode = " + thumbnailReprocessNode + " mPreviewThumbnailNode = " + previewThumbnailNode);
        PipelineNode next;
        if (rawMarkScoreNode == null) {
            next = previewThumbnailNode;
            if (next != null) {
                PipelineNode echoNode = echoFrameNode;
                if (echoNode != null) {
                    captureNode.appendNext(echoNode);
                    echoFrameNode.appendNext(previewThumbnailNode);
                    nodes.add(echoFrameNode);
                } else {
                    captureNode.appendNext(next);
                }
                nodes.add(previewThumbnailNode);
                next = thumbnailYuvAlgoNode;
                if (next != null) {
                    previewThumbnailNode.appendNext(next);
                    nodes.add(thumbnailYuvAlgoNode);
                }
            }
        } else if (thumbnailReprocessNode != null) {
            rawMarkScoreNode.appendNext(echoFrameNode);
            echoFrameNode.appendNext(thumbnailReprocessNode);
            nodes.add(echoFrameNode);
            nodes.add(thumbnailReprocessNode);
            next = thumbnailYuvAlgoNode;
            if (next != null) {
                thumbnailReprocessNode.appendNext(next);
                nodes.add(thumbnailYuvAlgoNode);
            }
        } else {
            next = previewThumbnailNode;
            if (next != null) {
                rawMarkScoreNode.appendNext(echoFrameNode);
                echoFrameNode.appendNext(next);
                nodes.add(echoFrameNode);
                nodes.add(previewThumbnailNode);
                next = thumbnailYuvAlgoNode;
                if (next != null) {
                    previewThumbnailNode.appendNext(next);
                    nodes.add(thumbnailYuvAlgoNode);
                }
            }
        }
        createThumbnailPipeline(nodes);
        buildPipeline();
        configureNodes();
        finishBuild();
    }

    @Override
    public ResolvedListener createScheduler() {
        return new RawVifStatusListener(this);
    }

    @Override
    public final NodeListener createClock() {
        return new NodeTraceDumper();
    }
}
