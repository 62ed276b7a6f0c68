/*
 * Base node of a processing graph. Each node converts an input, transforms it, and passes the
 * result to its downstream nodes; a node with none stores the result for the pipeline. submit runs
 * process either on an executor from the node's scheduler or inline while holding lock. An
 * optional filter can skip a node, which forwards the input unchanged. State goes from 2 at
 * construction to 3 on first processing, and 9 marks cancellation, which abort spreads to each
 * downstream node. State changes are reported to stateListener. A tail node needs pipeline set,
 * because its result goes into pipeline.result and to pipeline.consumer.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.function.Consumer;

public abstract class PipelineNode implements Transformer2 {
    static final boolean $assertionsDisabled = true;
    /**
     * Applied to every input before transform; it stays a DefaultNodeFacade unless replaced.
     */
    public Transformer3 converter = new DefaultNodeFacade();
    public RawEnhanceFilter filter;
    public final Object lock = new Object();
    /**
     * Raw list of PipelineNode that stays null until the first appendNext or addNext. Whether it
     * is null alone decides if the node is a tail.
     */
    public ArrayList nextNodes;
    public final String nodeName;
    public NamedScheduler scheduler;
    public ResolvedListener stateListener;
    public NodePipeline pipeline;
    public long sequenceId;
    // state 9 marks the node as cancelled
    public volatile int state = 1;

    public abstract void onExecute();

    public void onStart() {
    }

    public PipelineNode(int ignored, String nodeName) {
        this.nodeName = nodeName;
        // Moves the state from 1 to 2; stateListener is still null at this point, so no callback
        // fires.
        setState(2);
    }

    public PipelineNode(String nodeName) {
        this.nodeName = nodeName;
        setState(2);
    }

    public void abort() {
        VCameraLog.logDebug("CoreModule_" + "Node", "abort");
        if (this.scheduler != null) {
            // With a scheduler, cancellation runs on that scheduler's executor rather than on the
            // calling thread, and it does not take lock.
            this.scheduler.createExecutor().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    PipelineNode.this.state = 9;
                    if (PipelineNode.this.nextNodes != null) {
                        PipelineNode.this.nextNodes.forEach(new Consumer<PipelineNode>() {
                            @Override // java.util.function.Consumer
                            public void accept(PipelineNode pipelineNode) {
                                // Recurses down the graph; each downstream node aborts through its
                                // own scheduler or its own lock.
                                pipelineNode.abort();
                            }
                        });
                    }
                }
            });
            return;
        }
        // Inline cancellation takes the same lock as inline processing, so it waits for a running
        // process call to finish.
        synchronized (this.lock) {
            this.state = 9;
            if (this.nextNodes != null) {
                this.nextNodes.forEach(new Consumer<PipelineNode>() {
                    @Override // java.util.function.Consumer
                    public void accept(PipelineNode pipelineNode) {
                        pipelineNode.abort();
                    }
                });
            }
        }
    }

    public void setState(int newState) {
        // Setting the current state again does nothing and notifies nobody.
        if (this.state != newState) {
            int previousState = this.state;
            this.state = newState;
            if (this.stateListener != null) {
                this.stateListener.onResolved(this, previousState, this.state);
            }
        }
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public final void appendNext(PipelineNode pipelineNode) {
        if (this.nextNodes == null) {
            this.nextNodes = new ArrayList();
        }
        // contains uses equals, so a node equal to one already in the list is rejected with
        // NodeException.
        if (this.nextNodes.contains(pipelineNode)) {
            throw new NodeException("node has already exist!");
        }
        this.nextNodes.add(pipelineNode);
    }

    public final void addNext(PipelineNode pipelineNode) {
        if (this.nextNodes == null) {
            this.nextNodes = new ArrayList();
        }
        if (this.nextNodes.contains(pipelineNode)) {
            throw new NodeException("node has already exist!");
        }
        if (this.nextNodes.size() < 0) {
            throw new NodeException("addNext index exceed list size!!!");
        }
        this.nextNodes.add(pipelineNode);
    }

    public final void submit(Object input) {
        if (this.scheduler != null) {
            // Asynchronous path: the node and its input are handed to a NodeTask on the
            // scheduler's executor.
            this.scheduler.createExecutor().execute(new NodeTask(this, input));
            return;
        }
        synchronized (this.lock) {
            process(input);
        }
    }

    public void process(Object input) {
        VCameraLog.logDebug("CoreModule_" + "Node", "run");
        // A rejected input skips this node's converter and transform and continues through skip.
        if (this.filter != null && !this.filter.accept(input)) {
            VCameraLog.logDebug("CoreModule_" + "Node", "skip");
            skip(input);
            return;
        }
        // Only the first processed input moves the state from 2 to 3; a cancelled node keeps state
        // 9.
        if (this.state == 2) {
            setState(3);
        }
        // The converter runs first and transform second; the result must be a NodeConfig, or this
        // cast throws ClassCastException.
        NodeConfig output = (NodeConfig) transform(this.converter.apply(input));
        // Checked after transform, so a node aborted mid-run still does the work but drops its
        // output.
        if (isCancelled()) {
            VCameraLog.logDebug("CoreModule_" + "Node", "mOutput doesn't deliver next because isCancelled!");
            return;
        }
        if (output == null) {
            VCameraLog.logDebug("CoreModule_" + "Node", "mOutput doesn't deliver next because NullPointer!");
            return;
        }
        // A node with an empty next list counts as non-tail, so its output is neither dispatched
        // nor stored as the result.
        if (hasNext()) {
            if (this.pipeline != null && this.pipeline.nodeListener != null) {
                this.pipeline.nodeListener.onNodeConfigured(this, output);
            }
            dispatchDownstream(output);
            return;
        }
        if (this.pipeline != null && this.pipeline.nodeListener != null) {
            this.pipeline.nodeListener.onNodeConfigured(this, output);
        }
        if (!$assertionsDisabled && this.pipeline == null) {
            throw new AssertionError();
        }
        VCameraLog.logDebug("CoreModule_" + "Node", "upLevel mPipeline " + this.pipeline);
        // Tail node: the output becomes the pipeline result and is then handed to the consumer, if
        // one is set.
        NodePipeline pipeline = this.pipeline;
        CoreLog.log("Pipeline", pipeline.name + " setResult mSeqId=" + pipeline.sequenceId);
        pipeline.result.set(output);
        if (pipeline.consumer != null) {
            pipeline.consumer.accept(output);
        }
    }

    public final void dispatchDownstream(NodeConfig nodeConfig) {
        // The same NodeConfig instance, stamped with this node and its next list, is submitted to
        // every downstream node.
        nodeConfig.node = this;
        nodeConfig.nextNodes = this.nextNodes;
        VCameraLog.logDebug("CoreModule_" + "Node", "downstream mNextNodes " + this.nextNodes.size());
        for (PipelineNode pipelineNode : (ArrayList<PipelineNode>) this.nextNodes) {
            VCameraLog.logDebug("CoreModule_" + "Node", "downstream nextNodeName " + pipelineNode.nodeName);
            pipelineNode.submit(nodeConfig);
        }
    }

    public final void skip(Object input) {
        VCameraLog.logDebug("CoreModule_" + "Node", "skip currentNode: " + this.nodeName);
        if (hasNext()) {
            // Only NodeConfig inputs get their next list updated; other inputs pass on unchanged.
            if (input instanceof NodeConfig) {
                NodeConfig nodeConfig = (NodeConfig) input;
                nodeConfig.nextNodes = this.nextNodes;
            }
            for (PipelineNode pipelineNode : (ArrayList<PipelineNode>) this.nextNodes) {
                pipelineNode.submit(input);
            }
            return;
        }
        // A skipped tail node stores the unconverted input as the pipeline result.
        NodePipeline pipeline = this.pipeline;
        CoreLog.log("Pipeline", pipeline.name + " setResult mSeqId=" + pipeline.sequenceId);
        pipeline.result.set(input);
        if (pipeline.consumer != null) {
            pipeline.consumer.accept(input);
        }
    }

    public final boolean hasNext() {
        VCameraLog.logDebug("CoreModule_" + "Node", "hasNext " + (this.nextNodes != null));
        return this.nextNodes != null;
    }

    public final boolean isCancelled() {
        return this.state == 9;
    }

    /**
     * Here it only recurses to downstream nodes under lock; overriding nodes can add their own
     * reset work.
     */
    public void resetNodes() {
        synchronized (this.lock) {
            if (this.nextNodes != null) {
                this.nextNodes.forEach(new Consumer<PipelineNode>() {
                    @Override // java.util.function.Consumer
                    public void accept(PipelineNode pipelineNode) {
                        pipelineNode.resetNodes();
                    }
                });
            }
        }
    }

    @Override
    public final String toString() {
        return "Node{ NodeName=" + this.nodeName + " State=" + StateNameMapper.statusName(this.state) + " Scheduler=" + this.scheduler + " SequenceId=" + this.sequenceId + " Next=" + this.nextNodes + "}";
    }
}
