/*
 * Holds the shared state for one decoding session: stop and send flags, first-audio and
 * first-video timestamps, media description strings, audio format numbers, frame timing and
 * rotation. The video and audio decoder workers are each given a reference to this same object
 * when they are created. toString prints every field for logging.
 */
package com.android.vcamera.internal;

public class DecoderStruct2 {

    public int tid = 0;
    public boolean stopImmediately = false;
    public boolean whetherSendDecodedData = false;
    public long firstAudioReceivedTime = 0;
    //第一次收到音频帧的时间

    public long firstVideoDecodedTime = 0;
    //第一次成功写入解码渲染的数据的时间

    public boolean isAudioReceived = false;
    //是否已经收到过音频包

    public String fileDuration = "";
    public String localFileResolution = "";
    public String videoCodec = "";
    public String audioCodec = "";
    public int audioSampleRate = 0;
    public int audioChannelCount = 0;
    /**
     * The two defaults agree with each other: at 30 fps one frame lasts 1000 / 30 ≈ 33 ms.
     */
    public int perFrameDuration = 33;
    public int videoFps = 30;
    public int parseAudioSpeed = 0;
    public int parseVideoSpeed = 0;
    public int rotation = 0;

    /**
     * Field initializers run in declaration order, so when each decoder's constructor receives
     * this, all fields above already hold their defaults.
     */
    public IpStreamVideoDecoder videoDecoder = new IpStreamVideoDecoder(this);
    //解码视频数据的worker
    public IpStreamAudioDecoder audioDecoder = new IpStreamAudioDecoder(this);
    //解码音频数据的worker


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
