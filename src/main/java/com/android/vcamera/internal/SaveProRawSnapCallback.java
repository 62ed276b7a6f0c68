/*
 * Receives a pipeline node result for the ProRaw snap controller, logs it, and passes the output
 * first to the controller's own handler and then to its result listener.
 */
package com.android.vcamera.internal;

public final class SaveProRawSnapCallback implements ResultConsumer {
    public final SaveProRawSnapController controller;

    public SaveProRawSnapCallback(SaveProRawSnapController controller) {
        this.controller = controller;
    }

    @Override // com.android.vcamera.internal.ResultConsumer
    public final void accept(Object obj) {
        // The argument must be a NodeResult, or the cast throws ClassCastException.
        NodeResult result = (NodeResult) obj;
        VCameraLog.logDebug("SaveProRawSnapController", this.controller.logTag, "SaveProRawPipeline onPipelineResultCallback");
        PipelineOutput output = result.output;
        this.controller.handleResult(output);
        ((PipelineResultListener) this.controller.resultListener).onResult(output);
    }
}
