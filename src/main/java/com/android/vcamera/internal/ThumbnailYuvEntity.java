package com.android.vcamera.internal;

public class ThumbnailYuvEntity extends YuvAlgoEntity {
    @Override
    public String getTag() {
        return "ThumbnailYuvEntity";
    }

    @Override
    public final void submitRequest(ProcessingRequest request) {
        Logger2.logCaptureWithId("ThumbnailYuvEntity", captureId, "process E");
        // Processing runs on taskExecutor, so process X is logged before processImpl finishes.
        taskExecutor.execute(() -> {
            Logger2.logDebug("ThumbnailYuvEntity", "processImpl E");
            processImpl(request);
            Logger2.logDebug("ThumbnailYuvEntity", "processImpl X");
        });
        Logger2.logCaptureWithId("ThumbnailYuvEntity", captureId, "process X");
    }

    @Override
    public void processImpl(ProcessingRequest request) {
        AlgoExtendRequestConfig algoExtendRequestConfig = request.getAlgoParams();
        // Software encoding is always turned off on the request parameters before the request is
        // handed to the processor.
        algoExtendRequestConfig.swEncodeEnabled= false;
        Logger2.logDebug(getTag(), "processImpl algoExtendRequestConfig=" + algoExtendRequestConfig);
        TaskBase processingTask = new TaskBase(this, request, null);

        algoHandler.processor.process(request, processingTask);
    }


}
