/*
 * Raw algorithm pipeline node named "RepeatingRawAlgoNode" that keeps RawAlgoNode's result
 * handling, does nothing on result completion and passes abort on to its next nodes.
 */
package com.android.vcamera.internal;

public final class RepeatingRawAlgoNode extends RawAlgoNode {
    public RepeatingRawAlgoNode(AlgoEntityFactory entityFactory, AlgoContext context) {
        super("RepeatingRawAlgoNode", entityFactory, context);
    }

    @Override
    public void completeResult() {
    }

    @Override
    public void setResult(CaptureResultSnapshot snapshot) {
        super.setResult(snapshot);
    }

    /**
     * Logs the sequence id and then always throws NullPointerException.
     */
    public void handleEvent() {
        VCameraLog.logDebug("RepeatingRawAlgoANode", "handleEvent null sequenceId:" + sequenceId);
        throw null;
    }

    /**
     * The config must be a CaptureResultSnapshot, or the cast throws ClassCastException.
     */
    public void setInput(NodeConfig config) {
        super.setResult((CaptureResultSnapshot) config);
    }

    @Override
    public void abort() {
        VCameraLog.logDebug("RepeatingRawAlgoANode", "abort sequenceId:" + sequenceId);
        // Each next node must be a PipelineNode, and abort travels down the chain through each
        // node's own abort.
        this.nextNodes.forEach(node -> ((PipelineNode) node).abort());
    }
}
