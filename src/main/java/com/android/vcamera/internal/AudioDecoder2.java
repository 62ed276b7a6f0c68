/*
 * Decodes AAC frames (mime audio/mp4a-latm) with MediaCodec and plays the 16-bit PCM output
 * through a streaming AudioTrack. configure stores the sample rate and channel count, then calls
 * initMediaCodec. initMediaCodec builds the decoder with a two-byte csd-0 from getCodecConfig and
 * starts the track. decodeSample returns early until that has happened. Each decodeSample call
 * queues at most one frame, then drains every ready output buffer and counts buffers per second
 * into RvfManager.reservedStat. release frees the codec and the track and zeroes the parameters.
 */
package com.android.vcamera.internal;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioDecoder2 {
    private static final String TAG = "AudioDecoder";

    private AudioTrack audioTrack;

    private MediaCodec codec = null;
    private MediaFormat format;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private volatile boolean codecStarted;

    private String mimeType = "audio/mp4a-latm";

    private long lastTimeMs = 0;
    private long lastFrameTime = 0;

    private int channelCount = 0;
    private int sampleRate = 0;

    private boolean running = false;

    private int frameCount = 0;
    private byte[] outputBytes = null;


    /**
     * Packs the AAC AudioSpecificConfig bits. 0x10 leads b0, a four-bit frequency index is split
     * across b0 and b1, and the channel setting follows. The index is 3 for 48000 Hz and 4 for any
     * other rate, and channels are 2 only for exactly 2, otherwise 1. Because + binds before &,
     * the mask applies to the whole sum. For 48000 stereo, b0 = 0x10 + (3 >> 1) = 0x11 and b1 = (1
     * << 7) + (2 << 3) = 0x90.
     */
    private byte[] getCodecConfig() {
        //根据配置定义采样频率索引
        int sabc = (sampleRate == 48000) ? 3 : 4;
        int csd = (channelCount == 2) ? 2 : 1;
        byte b0 = (byte) (0x10 + (sabc >> 1) & 0xff);
        byte b1 = (byte) (((sabc & 0x01) << 7) + (csd << 3) & 0xFF);
        return new byte[]{b0, b1};
    }

    private void initMediaCodec() {
        try {

            codec = MediaCodec.createDecoderByType(mimeType);
            format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);

            byte[] bytes = getCodecConfig();
            Logger4.debug(TAG, "initMediaCodec: " + Arrays.toString(bytes));
            ByteBuffer bb = ByteBuffer.wrap(bytes);
            format.setByteBuffer("csd-0", bb);

            codec.configure(format, null, null, 0);
            codec.start();
            codecStarted = true;
            Logger4.error(TAG, "initMediaCodeC: " + format);
            int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    protected void decodeSample(MediaPacket.RawFrame frame) {
        if (codec == null || !codecStarted) {
            return;
        }
        try {
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            // The timeout is in microseconds, so this barely waits. If no input buffer is free,
            // the frame is logged and dropped, but the draining below still runs.
            int inputBufferIndex = codec.dequeueInputBuffer(2);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                if (inputBuffer != null) {
                    inputBuffer.put(frame.inputBuffer);
                }
                codec.queueInputBuffer(inputBufferIndex, 0, frame.inputBuffer.length, frame.timestamp, 0);
            } else {
                Logger4.error(TAG, "Audio No avaliable input buffer");
            }
        } catch (IllegalStateException exception) {
            Logger4.error(TAG, "Audio decoder getInputBuffers:exception: " + exception.getMessage());
        }
        try {
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 2);


            // Negative results, such as try-again-later or format and buffer change notices, end
            // the loop, so only real output buffers are copied and played.
            while (outputBufferIndex >= 0) {
                ByteBuffer byteBuffer = outputBuffers[outputBufferIndex];
                if (byteBuffer != null) {
                    byteBuffer.position(bufferInfo.offset); // -- 因为以下才是数据的开始
                    byteBuffer.limit(bufferInfo.offset + bufferInfo.size); // -- 因为以下才是数据的结尾
                    if (outputBytes == null || outputBytes.length != bufferInfo.size) {
                        outputBytes = new byte[bufferInfo.size];
                    }
                    byteBuffer.get(outputBytes);
                }
                // The buffer goes back to the codec before playback because its bytes were already
                // copied into outputBytes.
                codec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 2);

                // lastFrameTime only marks whether a buffer has been seen, and the first buffer
                // opens a one-second window at lastTimeMs. Buffers inside the window are counted.
                // The first buffer at or past 1000 ms publishes the count and starts a new window
                // without being counted. Example: buffers at 0, 500 and 990 ms count 3, then one
                // at 1005 ms publishes 3 and resets to 0.
                if (lastFrameTime == 0) {
                    lastFrameTime = System.currentTimeMillis();
                    lastTimeMs = lastFrameTime;
                }
                long currenttime = System.currentTimeMillis();
                lastFrameTime = currenttime;
                if (currenttime - lastTimeMs < 1000) {
                    frameCount++;
                } else {
                    RvfManager.reservedStat=frameCount;
                    frameCount=0;
                    lastTimeMs=currenttime;
                }

                audioTrack.write(outputBytes, 0, outputBytes.length);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
       return running;
    }

    public void release() {
        running = false;
        channelCount = 0;
        sampleRate = 0;
        // Flush and release are tried separately, so a flush failure still releases the codec. The
        // field is nulled even if release throws, which makes decodeSample return early
        // afterwards.
        if (codec != null) {
            try {
                codec.flush();
            } catch (Exception e) {
                Logger4.error(TAG, "releaseCodec: flush codec error: " + e.getMessage());
            }
            try {
                if (codec != null) {
                    codec.release();
                }
            } catch (Exception e) {
                Logger4.error(TAG, "releaseCodec: close codec error: " + e.getMessage());
            } finally {
                codec = null;
            }
        }
        if (audioTrack != null) {
            audioTrack.flush();
            audioTrack.release();
            audioTrack = null;
        }
    }

    public void configure(int sampleRate, int channelCount) {
        // Unchanged parameters keep the current decoder. Because release zeroes both fields, a
        // configure after release with nonzero values rebuilds everything.
        if (sampleRate==this.sampleRate &&  channelCount==this.channelCount){
            return ;
        }
        Logger4.debug(TAG, "setAudioParam: audio configuration changes!");
        //释放之前的资源
        if (running) {
            running = false;
            release();
        }
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        initMediaCodec();


        running = true;
    }
}
