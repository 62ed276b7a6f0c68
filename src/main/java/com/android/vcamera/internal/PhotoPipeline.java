/*
 * Builds the node graph for one photo capture. The chain is: the capture nodes, an optional raw
 * score node, raw algorithm nodes, a save node branching off, an optional reprocess node,
 * algorithm nodes and an optional metadata node. Every node is collected into one list in link
 * order. That list backs a new NodePipeline, and each node is then stamped with the capture id and
 * that pipeline. A trace dumper and a shared status listener are attached last.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class PhotoPipeline extends RawVifSnapController {
    public SaveRawNode postProcessNode;

    /**
     * Stamps a node with this controller's captureId and the current photoPipeline, so it must run
     * after photoPipeline is assigned.
     */
    public final void configureNode2(PipelineNode node) {
        node.setSequenceId(this.captureId);
        node.pipeline = this.photoPipeline;
    }

    @Override
    public final void buildPipeline() {
        // Holds every node in the order it was linked; the same list backs the NodePipeline and
        // gets the status listener.
        ArrayList locals = new ArrayList<>();
        if (this.captureNode == null) {
            // A pipeline cannot be built without a capture node, so this throws before anything is
            // linked.
            throw new NodeException("there is no capture node, bad photo pipeline!");
        }

        // previous always tracks the tail of the main chain, so each optional node is appended
        // only when present, and skipped ones leave the chain unbroken.
        PipelineNode previous = this.addCaptureNodes(locals);
        if (this.rawMarkScoreNode != null) {
            locals.add(this.rawMarkScoreNode);
            previous.appendNext(this.rawMarkScoreNode);
            previous = this.rawMarkScoreNode;
        }

        previous = this.linkRawAlgoNode(locals, previous);
        if (this.postProcessNode == null) {
            // Created only when none is set, so a node assigned earlier is kept and reused on
            // later builds.
            this.postProcessNode = new SaveRawNode(this.imageListener, this.snapHandler.shutterIndex);
        }

        // The save node branches off; the chain continues from the previous node.
        locals.add(this.postProcessNode);
        previous.addNext(this.postProcessNode);
        if (this.reprocessNode != null) {
            locals.add(this.reprocessNode);
            previous.appendNext(this.reprocessNode);
            previous = this.reprocessNode;
        }

        previous = this.attachAlgoNode(locals, previous);
        // The metadata node ends the chain, so previous is not advanced past it.
        if (this.metadataNode != null) {
            locals.add(this.metadataNode);
            previous.appendNext(this.metadataNode);
        }

        // The pipeline must exist before configureNode2 runs, because that copies photoPipeline
        // into each node.
        this.photoPipeline = new NodePipeline(this.captureId, "PhotoPipeline", locals);
        locals.forEach((Consumer<PipelineNode>) this::configureNode2);
        this.photoPipeline.nodeListener = new NodeTraceDumper();
        // One RawVifStatusListener for this controller is bound to every node in the list.
        SnapController.bindStatusListener(locals, new RawVifStatusListener(this));
    }
}
