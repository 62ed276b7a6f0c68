/*
 * Thumbnail variant of a YUV algorithm entity. It queues each frame on the worker and hands it to
 * the algorithm service with software encoding switched off.
 */
package com.android.vcamera.internal;

public class ThumbnailYuvEntity extends YuvAlgoEntity {
    @Override
    public String getTag() {
        return "ThumbnailYuvEntity";
    }

    @Override
    public final void submitRequest(AlgoFrame request) {
        VCameraLog.logCaptureWithId("ThumbnailYuvEntity", captureId, "process E");
        // Processing happens on the worker, so the "process X" log below can appear before
        // processImpl has run.
        worker.execute(() -> {
            VCameraLog.logDebug("ThumbnailYuvEntity", "processImpl E");
            processImpl(request);
            VCameraLog.logDebug("ThumbnailYuvEntity", "processImpl X");
        });
        VCameraLog.logCaptureWithId("ThumbnailYuvEntity", captureId, "process X");
    }

    @Override
    public void processImpl(AlgoFrame request) {
        AlgoExtendRequestConfig algoExtendRequestConfig = request.getAlgoParams();
        // Software encoding is switched off on the request's own params before it is handed to the
        // algorithm service.
        algoExtendRequestConfig.swEncodeEnabled= false;
        VCameraLog.logDebug(getTag(), "processImpl algoExtendRequestConfig=" + algoExtendRequestConfig);
        TaskBase processingTask = new TaskBase(this, request, null);

        algoService.onOutputConfigured(request, processingTask);
    }


}
