/*
 * Process-wide holder for one video encoder and one audio encoder. Callers push raw frames in with
 * offerAudio and offerVideo and take encoded frames out with pollAudio and pollVideo. Each call
 * forwards to the matching encoder. initAudioEncoder and initVideoEncoder must run before any
 * offer, poll, release or stop call, because until then the encoder fields are null.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;

import com.gardario.android.anywhere.videoeditor.AudioData;
import com.gardario.android.anywhere.videoeditor.VideoData;

public class MediaEncoderManager {

    // Single Instance
    private static volatile MediaEncoderManager instance;
    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;
    private MediaCodec mediaCodec;

    /**
     * 8 * 1024 * 1024 = 8,388,608, passed as the last configure argument of the video encoder.
     */
    private static final int BUFFER_SIZE = 8*1024*1024;

    public static MediaEncoderManager getInstance() {

        // The first check skips the lock once the instance exists. The second check, made under
        // the lock, stops two threads that both saw null from each creating their own instance.
        if (instance == null) {
            synchronized (MediaEncoderManager.class) {
                if (instance == null) {
                    instance = new MediaEncoderManager();
                }
            }
        }

        return instance;
    }


    public void release(){
        videoEncoder.start();
        audioEncoder.start();
    }

    /**
     * Stops video before audio, then stops the Tracker2 singleton, and only after that logs the
     * frame counts. This needs both encoders to exist.
     */
    public void stop(){
        videoEncoder.stop();
        audioEncoder.stop();
        Tracker2.getInstance().stop();

        // The total is the sum of the two counts, so 300 audio frames and 250 video frames log
        // total:550.
        Logger4.debug("MediaEncoderManager","MediaEncoderManager audioCount :"+audioEncoder.getFrameCount() + " videoCount:"+videoEncoder.getFrameCount() + " total:"+ (videoEncoder.getFrameCount() + audioEncoder.getFrameCount()));
    }

    /**
     * Encoder Audio Data
     */
    public boolean offerAudio(AudioData audioData, long timestamp){
        return  audioEncoder.enqueue(audioData, timestamp);
    }

    /**
     * Encoder Video Data
     */
    public boolean offerVideo(VideoData videoData,long timestamp){
        return  videoEncoder.queueFrame(videoData, timestamp);
    }

    /**
     * Get Encoded Audio Data
     */
    public AudioData pollAudio(long timestamp){
        return audioEncoder.takeEncodedAudio(timestamp);
    }

    /**
     * Get Encoded Video Data
     */
    public VideoData pollVideo(long timestamp){
        return  videoEncoder.pollEncodedFrame(timestamp);
    }


    /**
     * 初始化音频编码器
     */
    public void initAudioEncoder(int sampleRate, int numOfChannel, int bitPerSample, int mBitrate) {
        audioEncoder = new AudioEncoder(mediaCodec);
        // Each call replaces any earlier audio encoder with a new one built on the shared
        // mediaCodec field.
        audioEncoder.configure(sampleRate, numOfChannel, bitPerSample, mBitrate, 2);

    }

    /**
     * 初始化视频编码器
     */
    public void initVideoEncoder(int mWidth, int mHeight, int mBitRate) {
        videoEncoder = new VideoEncoder(mediaCodec);
        videoEncoder.configure(mWidth, mHeight, mBitRate,BUFFER_SIZE);

    }

}
