/*
 * Turns an LpResult into a RepeatingRequest holding one VBufferItem. The first plane's remaining
 * bytes are copied out, together with the frame size, rotation, capture result and sensor
 * timestamp, and then the input is released. The bytes are copied into a new array before release,
 * so they stay readable afterward.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import java.nio.ByteBuffer;

/**
 * Copies the first plane of a frame into a buffer item within the pipeline node chain.
 */
public final class JpgProcessNode extends PipelineNode
{

    public JpgProcessNode()
    {
        super("JpgNode");
        super.converter = new ObjectCaster();
    }

    @Override
    public final Object process(Object obj)
    {
        final LpResult item = (LpResult) obj;

        NodeResult result;

            VCameraLog.logCaptureWithId("JpgVifNode", sequenceId, "process E");

            ImageFrame frame = item.getFrameSource();
            int w = frame.getWidth();
            int h = frame.getHeight();

            // Unboxing throws a NullPointerException if the capture result has no sensor
            // timestamp.
            final long timestampNs =
                    item.getCaptureResult().get(CaptureResult.SENSOR_TIMESTAMP).longValue();

            ByteBuffer buffer = frame.getPlanes()[0].getBuffer();
            // Copies from the buffer's current position to its limit, and get advances the
            // position to the limit.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            frame.getPlanes()[0].getRowStride();

            VBufferItem visionBufferItem = new VBufferItem(
                    bytes,
                    item.getCaptureResult(),
                    w,
                    h,
                    timestampNs,
                    frame.getRotation()
            );

            RepeatingRequest requestBundle = new RepeatingRequest();
            requestBundle.addBuffer(visionBufferItem);
            // Released only after the bytes, dimensions and metadata have been taken from it.
            item.release();

            result = new NodeResult();
            result.payload = requestBundle;
            result.node = this;
            VCameraLog.logCaptureWithId("JpgVifNode", sequenceId, "process X");

        return result;
    }
}
