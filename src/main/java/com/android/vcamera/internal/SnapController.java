package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base snap controller: takes one capture's state from SnapPipelineBuilder, builds the photo
 * pipeline (capture node, then image node) and submits the capture requests when its SnapTask
 * runs. Subclasses add algo, reprocess and thumbnail nodes to the chain.
 */
public class SnapController {
    private static final String TAG = "SnapController";
    /**
     * How long SnapExecutor waits for a final photo.
     */
    public static final long RESULT_TIMEOUT_MS = 10000;

    /**
     * Trace listeners dump each node's frames only while this is set.
     */
    public static boolean dumpEnabled = SystemProps.getBoolean("persist.vivo.camera.snap.dump", false);

    public CaptureState captureState;
    public SnapTask snapTask;
    public long captureId;
    public int requestCount;
    /**
     * Frame the shutter sound plays on; 0 and below mean the first frame.
     */
    public int shutterIndex;
    public ArrayList requests = new ArrayList();
    public CameraSessionHost sessionHost;
    public CaptureHandler captureCallback;
    public RawDataCallback imageListener;
    public CaptureState2 captureRequest;

    public SnapCaptureHandler snapHandler;
    /**
     * The nodes the status listeners reset once the capture buffers are received.
     */
    public NodeHolder nodeHolder;
    public CaptureFrameNode captureNode;
    public PipelineNode imageNode;
    /**
     * Optional last node of the photo pipeline.
     */
    public PipelineNode metadataNode;
    public NodePipeline photoPipeline;
    public NodePipeline thumbnailPipeline;

    /**
     * 0 before the snap starts, 1 once its requests are submitted; listeners move it on as the
     * nodes complete.
     */
    public int state = 0;
    public final ReentrantLock stateLock = new ReentrantLock();
    public final AtomicBoolean captureDone = new AtomicBoolean(false);
    /**
     * Completes with true once the requests are submitted.
     */
    public final ObservableFuture resultFuture = new ObservableFuture();

    public static void bindStatusListener(List nodes, ResolvedListener listener) {
        for (Object node : nodes) {
            ((PipelineNode) node).stateListener = listener;
        }
    }

    public void bind(CaptureState state, SnapTask task) {
        this.captureState = state;
        this.snapTask = task;
        this.captureId = state.timestamp;
    }

    public final void setStatus(int status) {
        stateLock.lock();
        try {
            VCameraLog.logCaptureWithId(TAG, captureId, "setStatus " + state + " -> " + status);
            state = status;
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Runs on the snap executor: builds the pipelines, then hands the requests to the session,
     * with the snap handler receiving their events.
     */
    public void performSnap() {
        onStartCapture(captureState, snapTask);
        setStatus(1);
        sessionHost.captureBurst(requests, snapHandler);
        onCapturePrepared();
        resultFuture.set(Boolean.TRUE);
    }

    public void onStartCapture(CaptureState state, SnapTask task) {
        snapTask = task;
        prepare(state);
        createProcessor();
        initCapture(state.sessionHost, state.captureTemplate, state.cameraId, state.physicalCameraId, requestCount);
        setupNodes();
    }

    /**
     * Takes the session, callbacks and requests of this capture from its state.
     */
    public void prepare(CaptureState state) {
        captureState = state;
        captureId = state.timestamp;
        attachSession(state.sessionHost);
        captureCallback = state.captureHandler;
        imageListener = state.settings;
        captureRequest = state.subState;
        requests = state.captureConfig.requestBuilder.buildBatch();
        requestCount = requests.size();
    }

    public void attachSession(CameraSessionHost session) {
        this.sessionHost = session;
    }

    /**
     * Hook for controllers that stamp their frame buffers; the base keeps the capture's own times.
     */
    public void applyTimestamp(long timestamp) {
        VCameraLog.logCaptureWithId(TAG, captureId, "applyTimestamp " + timestamp);
    }

    public FrameBuffers decorateRequest(FrameBuffers buffers) {
        return buffers;
    }

    /**
     * Hook for each capture result of this snap; the base needs none.
     */
    public void onCaptureResult(CaptureResultWrapper result) {
    }

    /**
     * Hook for controllers that register a VIF image callback; the base delivers through its image
     * node only.
     */
    public void setupVifCallback() {
    }

    public void createProcessor() {
        snapHandler = new SnapCaptureHandler(captureId, requestCount, shutterIndex);
        snapHandler.callback = captureCallback;
    }

    public void initCapture(CameraSessionHost session, RequestTemplate captureTemplate, String cameraId,
                            String physicalId, int frameCount) {
        createCaptureNode(session, captureTemplate, cameraId, physicalId, frameCount);
    }

    public void createCaptureNode(CameraSessionHost session, RequestTemplate captureTemplate,
                                  String cameraId, String physicalId, int frameCount) {
        captureNode = new CaptureFrameNode("CaptureNode", CaptureNodeFactory.createCaptureTarget(
                captureId, session, captureTemplate, cameraId, physicalId, null), frameCount);
        captureNode.scheduler = DeviceInfo3.DEFAULT;
    }

    public void setupNodes() {
        imageNode = new SpecialImageNode(imageListener);
        imageNode.scheduler = DeviceInfo3.DEFAULT;
        buildPipelineGraph();
    }

    public void buildPipelineGraph() {
        buildPipeline();
        configureNodes();
        finishBuild();
    }

    /**
     * Adds the capture node to the list and returns it as the tail of the chain.
     */
    public PipelineNode addCaptureNodes(ArrayList<PipelineNode> nodes) {
        nodes.add(captureNode);
        return captureNode;
    }

    public void buildPipeline() {
        ArrayList<PipelineNode> nodes = new ArrayList<>();
        PipelineNode lastNode = addCaptureNodes(nodes);
        if (imageNode != null) {
            nodes.add(imageNode);
            lastNode.appendNext(imageNode);
        }
        photoPipeline = new NodePipeline(captureId, "PhotoPipeline", nodes);
        for (PipelineNode node : nodes) {
            node.setSequenceId(captureId);
            node.pipeline = photoPipeline;
        }
        photoPipeline.nodeListener = createClock();
        bindStatusListener(nodes, createScheduler());
    }

    /**
     * Holds the capture node and the photo pipeline's last node, the one that gives the image,
     * for the status listeners to reset once the capture buffers are received.
     */
    public void configureNodes() {
        nodeHolder = new NodeHolder(captureNode, (PipelineNode) photoPipeline.nodes.get(photoPipeline.nodes.size() - 1));
    }

    public void finishBuild() {
        VCameraLog.logCaptureWithId(TAG, captureId, "pipeline ready " + photoPipeline + " thumbnail " + thumbnailPipeline);
    }

    /**
     * Called once the requests are submitted; controllers that configure an outer request do it
     * here.
     */
    public void onCapturePrepared() {
        VCameraLog.logCaptureWithId(TAG, captureId, "onCapturePrepared requests: " + requests.size());
    }

    /**
     * Waits, at most RESULT_TIMEOUT_MS, for the final photo: the buffers of the photo pipeline's
     * result.
     */
    public FrameBuffers getResult(TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        NodeResult result = (NodeResult) photoPipeline.result.get(unit.convert(RESULT_TIMEOUT_MS, TimeUnit.MILLISECONDS), unit);
        return result.buffers;
    }

    /**
     * The next frames of a repeating snap. A single snap has one: its final photo.
     */
    public FrameBuffers takeRepeatingFrame() throws InterruptedException, ExecutionException {
        NodeResult result = (NodeResult) photoPipeline.result.get();
        return result.buffers;
    }

    /**
     * Cancels every node of the photo and thumbnail pipelines.
     */
    public void abort() {
        VCameraLog.logCaptureWithId(TAG, captureId, "abort");
        if (photoPipeline != null) {
            for (Object node : photoPipeline.nodes) {
                ((PipelineNode) node).abort();
            }
        }
        if (thumbnailPipeline != null) {
            for (Object node : thumbnailPipeline.nodes) {
                ((PipelineNode) node).abort();
            }
        }
    }

    public ResolvedListener createScheduler() {
        return new SnapStatusListener(this);
    }

    public NodeListener createClock() {
        return new NodeTraceDumper();
    }
}
