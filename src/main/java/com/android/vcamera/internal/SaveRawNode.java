/*
 * Counts the frames passing through this node. On exactly the shutterIndex-th one, it copies the
 * first algorithm frame's buffer into an ImageBuffer, with its size, sensor timestamp and capture
 * result, and passes that to the callback inside a FrameBuffers. transform and deliver both route
 * to the same processing, so each call counts once, and transform returns null.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public final class SaveRawNode extends SubNode
{
    /**
     * Starts at 0 and is incremented on every frame. With shutterIndex 3, the third call captures
     * and later calls only count.
     */
    public int shutterCount;
    public final RawDataCallback callback;
    public final int shutterIndex;


    public SaveRawNode(
            RawDataCallback callback,
            int shutterIndex

    )
    {
        super("SaveRawNode");
        this.callback = callback;
        this.shutterIndex = shutterIndex;
    }

    @Override
    public final Object transform(Object input)
    {
        CaptureResultSnapshot vifResultSnapshot = (CaptureResultSnapshot) input;
        processRawFrame(vifResultSnapshot);
        return null;
    }

    @Override
    public final void deliver(Object input)
    {
        final CaptureResultSnapshot captureResultSnapshot = (CaptureResultSnapshot) input;
        processRawFrame(captureResultSnapshot);

        return;
    }

    public final void processRawFrame(final CaptureResultSnapshot vifResultSnapshot)
    {
        shutterCount += 1;

        VCameraLog.logDebug("SaveAlgoRawNode", "process E");
        if (shutterCount == shutterIndex) {

            VCameraLog.logDebug("SaveAlgoRawNode", "mShutterIndex process E");
            // Only the first frame in the list is used; an empty list throws
            // IndexOutOfBoundsException.
            List<AlgoFrame> results = vifResultSnapshot.resultList;
            ImageFrame frameInfo = results.get(0).getFrameInfo();

            ByteBuffer buffer = frameInfo.getBuffer();

            // Copies from the buffer's position to its limit. Rewinding afterward sets the
            // position back to 0, so the frame's buffer can be read again.
            int length = buffer.remaining();
            byte[] data = new byte[length];
            buffer.get(data, 0, length);
            ((Buffer) buffer).rewind();

            int width = frameInfo.getWidth();
            int height = frameInfo.getHeight();
            // Unboxing throws a NullPointerException if the capture result has no sensor
            // timestamp.
            final long nanos =
                    results.get(0).cameraFrame.totalCaptureResult.get(CaptureResult.SENSOR_TIMESTAMP).longValue();
            ImageBuffer visionBufferItem = new ImageBuffer(
                    data,
                    results.get(0).cameraFrame.totalCaptureResult,
                    width,
                    height,
                    nanos,
                    32
            );

            FrameBuffers requestBundle = new FrameBuffers();
            requestBundle.addBuffer(visionBufferItem);
            // The bundle's timestamp field receives sequenceId; the sensor time travels inside the
            // buffer item instead.
            requestBundle.timestamp = sequenceId;


            ((RawDataCallback) this.callback).onDataCallback(
                    requestBundle);

            VCameraLog.logDebug("SaveAlgoRawNode", "mShutterIndex process X");
        }
    }

}
