/*
 * Decodes an IP audio stream of type audio/mp4a-latm. enqueue stores compressed frames in
 * inputQueue, and DecoderThread releases each frame once the first decoded video frame's time plus
 * the frame's timestamp has passed; feedCodec then runs it through MediaCodec. Decoded PCM is
 * upmixed when mono, then resampled or repacked by the native engine into 3840-byte windows for
 * the AudioRecorder consumer. setAudioInfo creates the codec that feedCodec uses. stop joins the
 * thread, releases resources and closes the native resampler and packer, using the thread ids
 * recorded during decoding.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Process;

import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class IpStreamAudioDecoder extends BaseAudioDecoder {

    public static final String TAG = "IpStreamAudioDecoder";
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Status from the native receive and pack calls that makes their loops below fetch another
     * window.
     */
    private static final int RETRY_CODE = 0xb;
    private String mimeType = "audio/mp4a-latm";
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private AudioRecorder consumer;
    /**
     * Set only when native_resample_config returns 0; while false and the rates differ,
     * configuration is tried again on each output buffer, and stop resets it.
     */
    private boolean isResamplerReady = false;
    /**
     * Default values only; both are overwritten from the decoder rate and the consumer rate just
     * before native_resample_config.
     */
    private int inputSampleRate = 44100, outputSampleRate = 48000;
    /**
     * outputChannels (2) is passed as both the input and output channel count to the resampler,
     * which matches the data because mono output is upmixed first.
     */
    private int inputChannels = 1, outputChannels = 2;
    /**
     * Thread id recorded when the resampler is configured; stop passes it to
     * native_resample_close.
     */
    private int resampler_threadId = 0;
    /**
     * Size in bytes of each target buffer that the native calls fill and that is passed whole to
     * consumer.setAudioData.
     */
    private int bufWindowSize = 3840;
    /**
     * Id of the first thread that used the packing path, recorded once and passed to
     * native_pack_data and to native_release_audio_pack_soure.
     */
    private int packTid = 0;
    private DecoderThread decoderThread;

    public IpStreamAudioDecoder(DecoderStruct2 struct) {
        super(struct);
    }

    /**
     * Runs one compressed frame through the codec, then drains each output buffer that becomes
     * ready within 2 ms per wait. If no input buffer frees up within 2 ms, the frame is logged and
     * dropped, since it has already left the queue.
     */
    private void feedCodec(MediaPacket.RawFrame audioData) {
        try {
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            int index = codec.dequeueInputBuffer(2000);
            if (index >= 0) {
                ByteBuffer inputBuf = inputBuffers[index];
                ((Buffer) inputBuf).clear();
                ((Buffer) inputBuf).rewind();
                inputBuf.put(audioData.inputBuffer);
                // The frame timestamp is in milliseconds and is scaled to microseconds for
                // MediaCodec, e.g. 1500 ms becomes 1,500,000 us.
                codec.queueInputBuffer(index, 0, audioData.inputBuffer.length, audioData.timestamp * 1000, DEFAULT_FLAGS);
            } else {
                Logger4.error(TAG, "Audio No avaliable input buffer");
            }
        } catch (IllegalStateException ie) {
            Logger4.error(TAG, "Audio decoder getInputBuffers:exception: " + ie.getMessage());
        }

        try {
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 2000);
            // The drain ends at the first negative result from dequeueOutputBuffer, such as a
            // timeout or a format notice.
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                ((Buffer) outputBuffer).position(bufferInfo.offset);
                ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                int size = bufferInfo.size;
                byte[] realData = new byte[size];
                outputBuffer.get(realData);                     //get PCM
                // With no consumer, or when decoded data is not to be sent, the PCM is discarded,
                // but the buffer is still released below.
                if (consumer != null && decoderStruct.whetherSendDecodedData) {
                    if (channelCount == 1) {
                        // The stereo buffer is twice the mono size, e.g. 1024 decoded bytes yield
                        // a 2048-byte buffer.
                        int length = size * 2;                                       //mono -> STEREO
                        byte[] twosource = new byte[length];
                        realData = consumer.upmixToStereo(realData, twosource);
                    }

                    // The resampler is set up lazily on the first output whose decoder rate
                    // differs from the recorder rate, e.g. 44100 to 48000; equal rates take the
                    // packing path instead.
                    if (!isResamplerReady && sampleRate != consumer.getSampleRate()) {
                        Logger4.error(TAG, "setVideoPara: restart audio recorder!");
                        inputSampleRate = sampleRate;
                        outputSampleRate = consumer.getSampleRate();
                        isResamplerReady = TVUEngine.getInstance().native_resample_config(
                                inputSampleRate, outputSampleRate, outputChannels, outputChannels, 2, 2) == 0;
                        // Recorded so that stop can pass the configuring thread's id to
                        // native_resample_close.
                        resampler_threadId = Process.myTid();
                    }

                    if (isResamplerReady) {
                        // Pushes the whole buffer in once, then pulls fixed-size windows until the
                        // status stops being RETRY_CODE; every window pulled, including the last,
                        // is delivered.
                        TVUEngine.getInstance().native_resample_convert(realData, realData.length);
                        int state = RETRY_CODE;
                        while (state == RETRY_CODE) {
                            byte[] targetBuffer = new byte[bufWindowSize];
                            state = TVUEngine.getInstance().native_resample_receive_convert_data(targetBuffer, bufWindowSize);
                            consumer.setAudioData(targetBuffer, bufferInfo.presentationTimeUs, decoderStruct.tid);
                        }
                    } else {
                        int state = RETRY_CODE;
                        if (packTid == 0) {
                            packTid = Process.myTid();
                        }
                        // true only on the first native_pack_data call for this decoded buffer,
                        // and false on the retries that follow.
                        boolean mIsFirstPack = true;
                        while (state == RETRY_CODE) {
                            byte[] targetBuffer = new byte[bufWindowSize];
                            state = TVUEngine.getInstance().native_pack_data(realData,
                                    targetBuffer, mIsFirstPack, realData.length, bufWindowSize, packTid);
                            consumer.setAudioData(targetBuffer, bufferInfo.presentationTimeUs, decoderStruct.tid);
                            mIsFirstPack = false;
                        }
                    }
                }
                // Released without rendering because the codec has no output surface; each
                // dequeued output buffer must be returned here before the codec can reuse it.
                codec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 2000);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    MediaFormat createFormat() {
        // csd-0 is set only when configData is present; otherwise the format carries only the rate
        // and channel count.
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        if (configData != null) {
            ByteBuffer csd0 = ByteBuffer.wrap(configData);
            format.setByteBuffer("csd-0", csd0);
        }
        return format;
    }

    @Override
    public void initCodec(String type) {
        // The existing codec is kept only when type equals mimeType; any other type still builds a
        // decoder for mimeType, not for type. type must be non-null whenever a codec exists.
        if (codec != null && type.equals(mimeType)) {
            return;
        }
        try {
            if (codec != null) {
                codec.release();
            }
            codec = MediaCodec.createDecoderByType(mimeType);
            MediaFormat format = createFormat();
            codec.configure(format, null, null, DEFAULT_FLAGS);
            codec.start();
            Logger4.debug(TAG, "initCodec: " + codec.getName() + ",  " + format.toString());
        } catch (IOException e) {
            Logger4.error(TAG, "initCodec: " + e.getMessage());
        }
    }

    @Override
    public void enqueue(byte[] data, int timestamp) {
        MediaPacket.RawFrame entry = new MediaPacket.RawFrame();
        decoderStruct.isAudioReceived = true;
        entry.inputBuffer = data;
        entry.timestamp = timestamp;
        inputQueue.offer(entry);
    }

    @Override
    public void setAudioInfo(String codec, int sampleRate, int channelCount, byte[] csd) {
        Logger4.debug(TAG, "onIPSetAudioInfo: " + sampleRate + ",   " + channelCount + ",    " + Arrays.toString(csd));
        setBufferCount(120);
        // configure is called before initCodec, which builds the format from the sampleRate,
        // channelCount and configData fields.
        this.configure(sampleRate, channelCount, csd);
        this.initCodec(codec);
        decoderStruct.audioCodec = codec;
        decoderStruct.audioChannelCount = channelCount;
        decoderStruct.audioSampleRate = sampleRate;
    }

    @Override
    public void configure(int sampleRate, int channelCount, byte[] csd) {
        super.configure(sampleRate, channelCount, csd);
    }

    @Override
    public void start() {
        // running is set before the thread starts so its loop does not exit at once, and the queue
        // is cleared so no frames from a previous run are decoded.
        running = true;
        // A Thread can be started only once; stop nulls decoderThread so that a later start builds
        // a new one.
        if (decoderThread == null) {
            decoderThread = new DecoderThread();
        }
        inputQueue.clear();
        if (!decoderThread.isAlive()) {
            decoderThread.start();
        }
    }

    @Override
    public void stop() {
        // Clearing running first lets the DecoderThread loop end so the join below returns, though
        // the thread may still finish one feedCodec call.
        running = false;
        decoderStruct.isAudioReceived = false;
        inputQueue.clear();
        if (consumer != null) {
            consumer.clearCaptureQueue();
        }
        try {
            if (decoderThread != null) {
                // Waits for the decoder thread so the codec and native state below are not
                // released while it is still using them.
                decoderThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Nulled even after an interruption, so the next start always creates a new thread.
            decoderThread = null;
        }

        releaseResources();

        if (isResamplerReady) {
            isResamplerReady = false;
            // Closes the resampler using the thread id recorded when it was configured.
            TVUEngine.getInstance().native_resample_close(resampler_threadId);
            resampler_threadId = 0;
        }
        // Called on every stop with the recorded packTid, which is 0 if the packing path never
        // ran.
        TVUEngine.getInstance().native_release_audio_pack_soure(packTid);
    }

    public void setConsumer(AudioRecorder consumer) {
        this.consumer = consumer;
    }

    /**
     * Paces playback: a frame is released only after the wall clock passes firstVideoDecodedTime
     * plus the frame's timestamp, which keeps audio aligned with the first decoded video frame.
     */
    private class DecoderThread extends Thread {
        public DecoderThread() {
            super("IP-AudioDecoderThread");
        }

        @Override
        public void run() {
            while (running) {
                // Peeks first so that a frame not yet due stays at the head of the queue.
                MediaPacket.RawFrame frame = inputQueue.peek();
                try {
                    long currMills = System.currentTimeMillis();
                    // Nothing is fetched until video has decoded a frame (firstVideoDecodedTime is
                    // nonzero). For example, with first video at 10,000 ms and a timestamp of 500,
                    // the frame is due once the clock passes 10,500.
                    boolean fetch = frame != null && decoderStruct.firstVideoDecodedTime != 0 &&
                            decoderStruct.firstVideoDecodedTime + frame.timestamp < currMills;
                    if (fetch) {
                        // The 20 ms timed poll returns null if stop cleared the queue after the
                        // peek.
                        frame = inputQueue.poll(20, TimeUnit.MILLISECONDS);
                        if (frame != null) {
                            // Turns the offset into an absolute wall-clock millisecond time before
                            // feedCodec scales it to microseconds.
                            frame.timestamp += decoderStruct.firstVideoDecodedTime;
                            pushFrame(IpStreamAudioDecoder.this, frame);
                        }
                    } else {
                        // Checks the head again every 5 ms while no frame is due.
                        sleep(5);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static entry point through which the inner thread reaches the private feedCodec.
     */
    static void pushFrame(IpStreamAudioDecoder self, MediaPacket.RawFrame frame) {
        self.feedCodec(frame);
    }
}
