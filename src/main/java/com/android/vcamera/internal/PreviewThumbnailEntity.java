/*
 * Task for a preview thumbnail frame. When processed, it marks the frame not ready, releases its
 * frame info, and queues a release callback on the processor's sink. That callback runs the
 * base-class finish and closes the source's config. It is guarded by the released flag, so a
 * second run only logs and returns. The finish override here is empty, so finishing happens only
 * through that callback.
 */
package com.android.vcamera.internal;

public final class PreviewThumbnailEntity extends TaskBase {

    public final PreviewThumbnailYuvProcessor source;

    public PreviewThumbnailEntity(PreviewThumbnailYuvProcessor processor, AlgoFrame frame) {
        super(processor, frame, null);
        this.source = processor;
        this.released = false;
    }

    /**
     * Set by the release callback on its first run, so the base finish and the config close happen
     * at most once per entity.
     */
    public boolean released;

    @Override
    public final void finish() {
    }

    @Override
    public final void process(CaptureFrameData frameData) {
        this.frame.setReady(false);
        this.frame.getFrameInfo().release();
        this.frame.getFrameInfo().getTimestamp();
        onImageUseCompleted();
    }


    private void onImageUseCompleted() {
        // The release work is packaged as a callback and handed to the sink instead of running
        // within this call.
        SessionConfig releaseTask = () -> {
            if (released) {
                VCameraLog.logThumbnailCapture("PreviewThumbnailYuvEntity",
                        source.captureId,
                        "image has released, so return");
                return;
            }
            released = true;

            long imageTimestamp = frame.getFrameInfo().getTimestamp();
            VCameraLog.logThumbnailCapture("PreviewThumbnailYuvEntity",
                    source.captureId, "close image timestamp " + imageTimestamp + " onImageUseCompleted");
            // The base finish is called explicitly because this class's own finish override does
            // nothing.
            PreviewThumbnailEntity.super.finish();
            ((ConfiguredSource) source.context).sourceConfig.close();
        };

        SessionHolder2 sessionHolder = new SessionHolder2();
        sessionHolder.session = releaseTask;
        final FrameBuffers repeatingRequester = new FrameBuffers();
        repeatingRequester.metadata = sessionHolder;
        NodeResult result = new NodeResult();
        result.buffers = repeatingRequester;
        // The capture id is stored in the timestamp field of the submitted buffers.
        repeatingRequester.timestamp = source.captureId;
        CaptureSink sink = source.sink;
        result.sink = sink;
        sink.submit(result);
    }
}
