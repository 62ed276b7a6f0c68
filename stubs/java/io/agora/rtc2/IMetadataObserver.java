// Stand-in for io.agora.rtc2.IMetadataObserver (Agora Video SDK 4.x): video metadata sent along the pushed frames.
package io.agora.rtc2;

public interface IMetadataObserver {
    int VIDEO_METADATA = 0;

    int getMaxMetadataSize();

    byte[] onReadyToSendMetadata(long timeStampMs, int sourceType);

    void onMetadataReceived(byte[] buffer, int uid, long timeStampMs);
}
