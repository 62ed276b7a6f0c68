/*
 * Runs a YUV snapshot capture. It sets up the capture, builds an AlgoContext from the capture
 * state, creates a YuvAlgoNode over that context, and links the capture nodes, the algo node and
 * an optional metadata node into a NodePipeline; onStartCapture fixes the order of these steps.
 * onCapturePrepared separately marks the first request as reprocess or preview according to the
 * pending mode and passes the resulting outer request to the capture callbacks. The yuvSession,
 * algoNode and pipelineSession fields carry state between these steps.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;

public class YuvVifSnapController extends SnapController {

    private static final String TAG = "YuvVifSnapController";

    public AlgoContext yuvSession;

    public YuvAlgoNode algoNode;

    public ObjectValueHolder pipelineSession;

    @Override
    public void onCapturePrepared() {
        // Reads the captureRequest field; the local declared on the next line then shadows that
        // name for the rest of the method.
        CaptureState2 cameraRequest = captureRequest;
        // Only the first request is configured, and requests must not be empty.
        CaptureRequestData captureRequest = (CaptureRequestData) requests.get(0);
        boolean isReprocess = false;
        boolean isPreview = false;
        OuterCaptureRequestConfigurator captureRequestHandler = new OuterCaptureRequestConfigurator(captureRequest);
        Integer mode = (Integer) cameraRequest.pending.get(CaptureState2.MODE_KEY);
        // Mode 1 marks reprocess and modes 3, 4 and 5 mark preview; a missing mode leaves both
        // false. For example, mode 4 sets both KEY_REPROCESS and KEY_PREVIEW to true.
        if (mode != null && mode.equals(1)) {
            isReprocess = true;
        }

        if (mode != null && (mode.equals(3) || mode.equals(4) || mode.equals(5))) {
            isPreview = true;
        }

        // KEY_REPROCESS is set for preview modes too, so it is true whenever either flag is.
        captureRequestHandler.putParameter(CaptureRequestWrapper.KEY_REPROCESS, isReprocess || isPreview);
        captureRequestHandler.putParameter(CaptureRequestWrapper.KEY_PREVIEW, isPreview);
        // captureCallback must be a CaptureCallbacks, or this cast throws ClassCastException.
        CaptureCallbacks captureCallbacks = (CaptureCallbacks) this.captureCallback;
        captureCallbacks.notifyOuterRequest(this.captureId, captureRequestHandler.outerRequest);
        VCameraLog.logCaptureWithId(TAG, this.captureId, "mModeCaptureCallback onCapturePrepared " +
                "isReferenceReprocess = " + isReprocess + ", isReferencePreview = " + isPreview);
    }

    public PipelineNode attachAlgoNode(ArrayList<PipelineNode> nodes, PipelineNode lastNode) {
        // With an algo node, it is chained after lastNode and becomes the new tail; without one,
        // the tail is unchanged.
        if (this.algoNode != null) {
            nodes.add(this.algoNode);
            lastNode.appendNext(this.algoNode);
            return this.algoNode;
        }
        return lastNode;
    }

    public final void configureNode(PipelineNode node) {
        node.setSequenceId(this.captureId);
        // photoPipeline must already be assigned; buildPipeline calls this only after creating it.
        node.pipeline = photoPipeline;
    }

    public void configureSession(CaptureState state) {
        yuvSession = new AlgoContext();
        yuvSession.sequenceId = this.captureId;
        yuvSession.cameraId = state.cameraId;
        yuvSession.logicCamType = state.physicalCameraId;
        yuvSession.vivoRequest = state.vivoRequest;
        yuvSession.setRequests(this.requests);
        yuvSession.sensorParams = state.characteristics;

        yuvSession.previewParams = state.previewTemplate;

        yuvSession.streamParams = state.captureTemplate;
        yuvSession.cameraRequest = state.subState;
        int size = this.requests.size();
        String backAlgoName = null;
        if (Utils.isMTKSolution()) {
            backAlgoName = state.modeName;
            if ("SupperMoon".equals(backAlgoName)) {
            }
        }
        // Example: with 2 requests perFrame is 23; if the queue number were 230 and the
        // shot-to-shot count 1, maxCount would be 10 - 1 = 9. The result can be zero or negative
        // when the subtracted count is large.
        int perFrame = size * 10 + 3;
        int queueNumber = Utils.DEBUG_INFO_QUEUE_NUMBER;
        int maxCount = (int) Math.round(queueNumber / (double) perFrame) - Utils.getShot2shotCount();
        LogUtil.logValue(maxCount, "storage3ABufferMaxCount ", TAG);
        yuvSession.bufferMaxCount = maxCount;
        // The same holder of requestCount is kept here and shared with the session.
        this.pipelineSession = new ObjectValueHolder(requestCount);
        yuvSession.requestCountHolder = this.pipelineSession;
    }

    public void createAlgoNode() {
        // Uses yuvSession, so configureSession has to run first.
        this.algoNode = new YuvAlgoNode("YuvAlgoNode", AlgoEntityFactory.instance, yuvSession);
        this.algoNode.scheduler = DeviceInfo3.DEFAULT;
    }

    @Override
    public void onStartCapture(CaptureState state, SnapTask task) {
        prepare(state);
        createProcessor();
        VCameraLog.logCaptureWithId(TAG, this.captureId, "mCaptureFormat:" + state.captureFormat + " mRealtimeSession:" + state.sessionHost
                 + " mCameraId:" + state.cameraId + " mLogicCamType:" + state.physicalCameraId + " request count:" + this.requestCount);
        initCapture(state.sessionHost, state.captureTemplate, state.cameraId, state.physicalCameraId, this.requestCount);
        // configureSession comes before createAlgoNode because the node is built around
        // yuvSession.
        configureSession(state);
        createAlgoNode();
        buildPipelineGraph();
    }

    @Override
    public void buildPipeline() {
        ArrayList<PipelineNode> nodes = new ArrayList<>();
        if (captureNode == null) {
            // A pipeline without a capture node is rejected before anything is built.
            throw new NodeException("there is no capture node, bad photo pipeline!");
        }
        // addCaptureNodes returns the tail node that later nodes are chained after.
        PipelineNode lastNode = addCaptureNodes(nodes);

        lastNode = attachAlgoNode(nodes, lastNode);

        // The metadata node, when present, is appended last, so the chain runs capture, then algo,
        // then metadata.
        PipelineNode endNode = this.metadataNode;
        if (endNode != null) {
            nodes.add(endNode);
            lastNode.appendNext(endNode);
        }
        photoPipeline = new NodePipeline(this.captureId, "PhotoPipeline", nodes);
        // Nodes are configured only after photoPipeline exists, since configureNode stores it in
        // each node.
        nodes.forEach(this::configureNode);
        photoPipeline.nodeListener = createClock();
        SnapController.bindStatusListener(nodes, createScheduler());
    }

    @Override
    public ResolvedListener createScheduler() {
        return new YuvVifSnapStatusListener(this);
    }

    @Override
    public NodeListener createClock() {
        return new YuvTraceListener();
    }
}
