/*
 * Counts incoming raw frames and logs the count about once a second. At each report it copies the
 * current frame into ExternalSourceView's shared frame. Every frame is then passed to the next
 * sink.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.extSource.ExternalSourceView;

public class ReceiveStatistics extends BaseDataSink {

    public static final String TAG = "NativeResourceStatistics";

    /**
     * receiveCount counts frames since the last report; lastReceiveCount holds the count from that
     * report.
     */
    private int receiveCount = 0;
    private int lastReceiveCount = 0;
    private long lastReportTime = 0L;
    private final long reportInterval = 1000L;

    public ReceiveStatistics(BaseResource dataSourceType) {
        super(dataSourceType);
    }

    @Override
    public void onReceiveData(MediaPacket.RawFrame rawFrame) {
        receiveCount++;
        long currentTime = System.currentTimeMillis();
        // lastReportTime starts at 0, so the first frame always triggers a report. Example: after
        // a report at 5000 ms, the next comes with the first frame at or after 6000 ms.
        if (currentTime - lastReportTime >= reportInterval) {
            Logger4.debug(TAG, "onReceiveData : receive count is " + receiveCount);
            lastReceiveCount = receiveCount;
            lastReportTime = currentTime;
            receiveCount = 0;

            // Keep a copy of the latest frame for the external source preview
            MediaPacket.RawFrame rawFrameTemp = ExternalSourceView.sharedFrame;
            // The buffer is reallocated only when it is missing or its length differs, so frames
            // of the same size reuse it.
            if (rawFrameTemp.inUseBuffer == null || rawFrameTemp.inUseBuffer.length != rawFrame.inUseBuffer.length) {
                rawFrameTemp.inUseBuffer = new byte[rawFrame.inUseBuffer.length];
            }
            System.arraycopy(rawFrame.inUseBuffer, 0, rawFrameTemp.inUseBuffer, 0, rawFrame.inUseBuffer.length);
            ExternalSourceView.sharedFrame.copyFrom(rawFrame);

        }
        // Forwarding happens for every frame, whether or not a report ran.
        nextSink.onFrame(rawFrame);
    }
}
