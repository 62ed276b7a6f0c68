package com.android.vcamera.internal;

/**
 * A pipeline node whose output comes later than its input: transform hands the input to onInput
 * and returns null, so nothing moves on at once; the result arrives through deliverResult, and
 * onExecute schedules dispatchResult, which passes it to the next nodes or, at the end of the
 * pipeline, makes it the pipeline's result.
 */
public abstract class CaptureSink extends PipelineNode {
    public NodeConfig result;

    public CaptureSink(String nodeName) {
        super(nodeName);
    }

    public CaptureSink(int ignored, String nodeName) {
        super(ignored, nodeName);
    }

    public abstract void onInput(Object input);

    @Override
    public Object transform(Object input) {
        onInput(input);
        return null;
    }

    /**
     * Stores the result that the node's work produced; subclasses then call onExecute.
     */
    public void deliverResult(NodeConfig result) {
        synchronized (this.lock) {
            this.result = result;
        }
    }

    public void onError() {
        VCameraLog.logError("CoreModule_" + "Node", nodeName + " error");
    }

    public void release() {
        VCameraLog.logDebug("CoreModule_" + "Node", "release " + nodeName);
    }

    /**
     * Passes the stored result on, as process does for the output of a synchronous node.
     */
    public void dispatchResult() {
        NodeConfig output;
        synchronized (this.lock) {
            output = this.result;
        }
        if (output == null || isCancelled()) {
            return;
        }
        setState(7);
        if (this.pipeline != null && this.pipeline.nodeListener != null) {
            this.pipeline.nodeListener.onNodeConfigured(this, output);
        }
        if (hasNext()) {
            dispatchDownstream(output);
            return;
        }
        NodePipeline pipeline = this.pipeline;
        pipeline.result.set(output);
        if (pipeline.consumer != null) {
            pipeline.consumer.accept(output);
        }
    }
}
