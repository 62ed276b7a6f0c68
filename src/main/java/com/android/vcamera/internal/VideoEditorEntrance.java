/*
 * Singleton that connects a media parser to a decoder and sends the decoded frames to
 * MediaEncoderManager for re-encoding with an FFmpeg text overlay. init must run first;
 * startVideoEditor then parses the track list, sets up both encoders, starts the decoder and
 * registers the export listener. Parser callbacks pass formats and data on to the decoder. The
 * decoder listener rebases timestamps across reversed video and looped audio segments, fills
 * pooled encoder buffers and then hands each decoded item back through acceptVideo or acceptAudio.
 * The offset fields are shared by these callbacks and cleared by reset.
 */
package com.android.vcamera.internal;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.gardario.android.anywhere.videoeditor.AudioData;
import com.gardario.android.anywhere.videoeditor.VideoData;

import java.util.List;

public class VideoEditorEntrance {
    private static final String TAG = "VideoEditorEntrance";

    /**
     * Volatile so that getInstance's double-checked locking never publishes a half-built instance
     * to another thread.
     */
    private static volatile VideoEditorEntrance instance;
    private BaseMediaParser parser; // 解析器
    /**
     * Null until init runs; the parser callbacks dereference it, so they must not fire before
     * init.
     */
    private MediaProcessor decoder;

    /**
     * The data callbacks return the decoder's result to the parser, passing a timeout of 200000 to
     * encodeAudio and encodeVideo.
     */
    private BaseMediaParser.ParserListener parserListener = new BaseMediaParser.ParserListener() {

        @Override
        public void onAudioFormat(MediaFormat mediaFormat) {
            Log.e(TAG, "MediaParser onGetAudioFormat: " + mediaFormat);
            // 解码器解码音频格式
            decoder.onAudioFormat(mediaFormat);
        }

        @Override
        public boolean onAudioData(AudioData audioData) {
            // 解码音频数据
            return decoder.encodeAudio(audioData, 200000L);
        }

        @Override
        public void onVideoFormat(MediaFormat mediaFormat) {
            Log.e(TAG, "MediaParser onGetVideoFormat: " + mediaFormat);
            //解码器解码视频格式
            decoder.onVideoFormat(mediaFormat);
        }

        @Override
        public boolean onVideoData(VideoData videoData) {
            // 解码视频数据
            return decoder.encodeVideo(videoData, 200000L);
        }

        @Override
        public void onParseFailed(String errMsg) {
            Log.e(TAG, "onParseFailed: " + errMsg);
        }

    };

    /**
     * videoStartUs builds up the shift subtracted from video timestamps, and videoOffsetUs keeps
     * the timestamp of the first reversed frame in a run. videoEnded records whether the previous
     * frame was reversed. The audio fields mirror these for looped data.
     */
    private long videoStartUs = 0;
    private long audioOffsetUs = 0;
    private long videoOffsetUs = 0;
    private long audioStartUs = 0;
    private long videoLastUs = 0;
    private long audioPtsUs = 0;
    private boolean videoEnded = false;
    private boolean audioEnded = false;

    /**
     * Only the first call to find instance null under the class lock constructs it; later calls
     * skip the lock entirely.
     */
    public static VideoEditorEntrance getInstance() {
        if (instance == null) {
            synchronized (VideoEditorEntrance.class) {
                if (instance == null) {
                    instance = new VideoEditorEntrance();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the timing state; parser and decoder are kept, so init need not run again.
     */
    public void reset() {
        Log.e(TAG, "destroy: ");
        videoStartUs = 0;
        audioOffsetUs = 0;
        videoOffsetUs = 0;
        audioStartUs = 0;
        videoLastUs = 0;
        audioPtsUs = 0;
        videoEnded = false;
        audioEnded = false;
    }

    // 开始视频编辑
    public void startVideoEditor(List<TrackSource> mediaDataList, ExportCallback listener) {
        Log.e(TAG, "doVideoEditor: ");
        // Returns silently if init has not yet created the parser.
        if (parser == null) return;
        parser.parse(mediaDataList);
        MediaEncoderManager.getInstance().initVideoEncoder(FFmpegTextOverlay.frameWidth, FFmpegTextOverlay.frameHeight, 30);
        MediaEncoderManager.getInstance().initAudioEncoder(MediaCodecInfo.CodecProfileLevel.AACObjectLC, 5000, 192000, 48000);
        decoder.onStart();
        MediaEncoderManager.getInstance().release();
        Tracker2.getInstance().setListener(listener);
    }

    public void init() {
        Log.e(TAG, "init: ");
        parser = new DefaultMediaParser();
        decoder = new MediaDecodeManager();
        parser.setListener(parserListener);
        //设置解码监听
        decoder.setListener(decoderListener);
    }

    private MediaProcessor.Listener decoderListener = new MediaProcessor.Listener() {
        @Override
        public void onVideoFrame(VideoData videoData) {
            // 解码视频数据回调
            Logger4.debug("onVideoDecoded", videoData.isReversed() + "--" + videoData.getDuration());
            // A zero duration on a normal frame resets the video shift, but videoOffsetUs is kept.
            // Example: a reversed frame at 5,000,000 after normal frames sets the offset to
            // 5,000,000; the next normal frame at 8,000,000 adds 3,000,000 to videoStartUs, so it
            // is encoded at 5,000,000.
            if (videoData.getDuration() == 0 && !videoData.isReversed()) {
                videoLastUs = 0;
                videoStartUs = 0;
            } else if (videoData.isReversed() && !videoEnded) {
                videoOffsetUs = videoData.getDuration();
            } else if (!videoData.isReversed() && videoEnded) {
                videoLastUs = videoData.getDuration();
                videoStartUs += videoLastUs - videoOffsetUs;
                Logger4.debug("mVstartUs", videoStartUs + "");
            }
            // 向编码器发送视频数据
            if (!videoData.isReversed()) {
                // If no pooled buffer arrives within 50000, this frame is not encoded, but it is
                // still handed back to the decoder below.
                VideoData data = MediaEncoderManager.getInstance().pollVideo(50000L);
                if (data != null) {
                    int VideoInputF = videoData.getWidth(), VIH = videoData.getHeight(); // 解码器的宽高
                    String Ffi = FFmpegTextOverlay.buildFFmpegFilterCmd((videoData.getDuration() - videoStartUs));
                    int outputSize = FFmpegTextOverlay.frameSize;
                    byte[] msgDecoderYuv = data.getData();
                    // The pooled byte array is reused only when its length equals frameSize;
                    // otherwise a new output array is allocated.
                    if (msgDecoderYuv == null || msgDecoderYuv.length != outputSize) {
                        msgDecoderYuv = new byte[outputSize];
                    }
                    // Both calls pass the same arguments; the last flag is true only when the
                    // filter command is non-empty.
                    if (!TextUtils.isEmpty(Ffi)) {
                        FFmpegTextOverlay.handleYuvFrame(Ffi, videoData.getData(), msgDecoderYuv, VideoInputF, VIH, FFmpegTextOverlay.frameWidth, FFmpegTextOverlay.frameHeight, true);
                    } else {
                        FFmpegTextOverlay.handleYuvFrame(Ffi, videoData.getData(),
                                msgDecoderYuv, VideoInputF, VIH,
                                FFmpegTextOverlay.frameWidth, FFmpegTextOverlay.frameHeight, false);
                    }
                    data.setData(msgDecoderYuv);
                    data.setDuration(videoData.getDuration() - videoStartUs);
                    data.setColorFormat(videoData.getColorFormat());
                    data.setMuted(videoData.isMuted());
                    data.setWidth(FFmpegTextOverlay.frameWidth);
                    data.setHeight(FFmpegTextOverlay.frameHeight);
                    MediaEncoderManager.getInstance().offerVideo(data, 50000L);
                }
            }
            // 向解码器发送视频数据
            decoder.acceptVideo(videoData, 100000L);
            // Updated after processing, so the branches above always compare against the previous
            // frame.
            videoEnded = videoData.isReversed();
        }

        @Override
        public void onAudioData(AudioData audioData) {
            // 解码音频数据回调
            if (audioData.getStartTime() == 0 && !audioData.isLooped()) {
                audioOffsetUs = 0;
            } else if (audioData.isLooped() && !audioEnded) {
                audioStartUs = audioData.getStartTime();
            } else if (!audioData.isLooped() && audioEnded) {
                audioPtsUs = audioData.getStartTime();
                audioOffsetUs += audioPtsUs - audioStartUs;
            }
            // 向编码器发送音频数据
            if (!audioData.isLooped()) {
                // A null buffer skips encoding this data, but it is still returned to the decoder.
                AudioData data = MediaEncoderManager.getInstance().pollAudio(50000L);
                if (data != null) {
                    data.setData(audioData.getData());
                    data.setStartTime(audioData.getStartTime() - audioOffsetUs);
                    data.setSilent(audioData.isSilent());
                    data.setFrameSize(audioData.getFrameSize());
                    MediaEncoderManager.getInstance().offerAudio(data, 50000L);
                }
            }
            // 向解码器发送音频数据
            decoder.acceptAudio(audioData, 100000L);
            // Recorded after use, so the next call's branch sees whether this data was looped.
            audioEnded = audioData.isLooped();
        }

        @Override
        public void onError(String errMsg) {
            // Decode failures are only logged, and no state is reset here.
            Log.e(TAG, "onDecodeFailed: " + errMsg);
        }

    };

}
