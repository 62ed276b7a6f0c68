/*
 * Mutable holder of per-session decoding state, shared by one video decoder and one audio decoder.
 * Both are created with a reference to this same object, so they can read and update its public
 * fields directly. Fields start at fixed defaults: 33 for perFrameDuration, 30 for videoFps, empty
 * strings for the text fields, and zero or false elsewhere. toString prints every field, including
 * both decoders, for logging.
 */
package com.android.vcamera.internal;

public class DecoderStruct {
    public int tid = 0;
    public boolean stopImmediately = false;
    public boolean whetherSendDecodedData = false;
    public long firstAudioReceivedTime = 0L;
    public long firstVideoDecodedTime = 0L;
    public boolean isAudioReceived = false;
    public String fileDuration = "";
    public String localFileResolution = "";
    public String videoCodec = "";
    public String audioCodec = "";
    public int audioSampleRate = 0;
    public int audioChannelCount = 0;
    public int perFrameDuration = 33;
    public int videoFps = 30;
    public int parseAudioSpeed = 0;
    public int parseVideoSpeed = 0;
    public int rotation = 0;
    /**
     * Each decoder gets this holder before its constructor finishes. While VideoDecoder2 is built,
     * audioDecoder is still null, though every field above already holds its default.
     */
    public VideoDecoder2 videoDecoder = new VideoDecoder2(this);
    public AudioDecoder audioDecoder = new AudioDecoder(this);

    @Override
    public String toString() {
        return "DecoderStruct{" +
                "videoDecoder=" + videoDecoder +
                ", audioDecoder=" + audioDecoder +
                ", tid=" + tid +
                ", stopImmediately=" + stopImmediately +
                ", whetherSendDecodedData=" + whetherSendDecodedData +
                ", firstAudioReceivedTime=" + firstAudioReceivedTime +
                ", firstVideoDecodedTime=" + firstVideoDecodedTime +
                ", isAudioReceived=" + isAudioReceived +
                ", fileDuration='" + fileDuration + '\'' +
                ", localFileResolution='" + localFileResolution + '\'' +
                ", videoCodec='" + videoCodec + '\'' +
                ", audioCodec='" + audioCodec + '\'' +
                ", audioSampleRate=" + audioSampleRate +
                ", audioChannelCount=" + audioChannelCount +
                ", perFrameDuration=" + perFrameDuration +
                ", videoFps=" + videoFps +
                ", parseAudioSpeed=" + parseAudioSpeed +
                ", parseVideoSpeed=" + parseVideoSpeed +
                ", rotation=" + rotation +
                '}';
    }
}
