/*
 * Decodes compressed audio frames with a MediaCodec on a dedicated thread and hands the PCM output
 * to an AudioRecorder sink. onPacket stores the stream parameters and builds the codec, and
 * feedInput queues timestamped frames. The decode thread releases each frame only once its time,
 * offset by the first decoded video frame, has passed. Decoded data is upmixed to stereo when
 * mono, then resampled or repacked by the native engine into fixed-size chunks for the sink.
 * onStart and onStop share the running flag, input queue and thread, and onStop joins the thread
 * before releasing the codec and native resources.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class AudioDecoder extends BaseDecoder {

    public static final int NO_FLAGS = 0;
    public static final String AUDIO_TAG = "TVUDecoderAudio";
    private AudioRecorder sink;
    private String audioMimeType = "audio/mp4a-latm";

    private DecodeThread decodeThread;
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private boolean resampleConfigured = false;
    private int inputSampleRate = 44100;
    private int outputSampleRate = 48000;
    private int srcChannels = 1;
    private int dstChannels = 2;
    private int resampleHandle = 0;
    private int packThreadId = 0;
    private final static int RETRY_CODE = 11;
    /**
     * Size in bytes of each chunk requested from the native resample or pack calls and passed to
     * the sink.
     */
    private int frameBufferSize = 3840;

    public AudioDecoder(DecoderStruct onParam) {
        super(onParam);
    }

    private void decodeSample(MediaPacket.RawFrame frame) {

        try {
            ByteBuffer[] inputBuffer = codec.getInputBuffers();
            // Waits up to 2000 microseconds for a free input buffer; if none frees up, the frame
            // is dropped with a warning.
            int index = codec.dequeueInputBuffer(2000);
            if (index >= 0) {
                ByteBuffer buffer = inputBuffer[index];
                buffer.clear();
                buffer.rewind();
                buffer.put(frame.inputBuffer);
                // Frame timestamps are in milliseconds and MediaCodec expects microseconds, so 40
                // ms becomes 40000.
                codec.queueInputBuffer(index, 0, frame.inputBuffer.length, frame.timestamp * 1000, NO_FLAGS);

            } else {
                Logger4.warn(AUDIO_TAG, "Audio No avaliable input buffer");
            }

        } catch (IllegalStateException ex) {
            Logger4.warn(AUDIO_TAG, "Audio decoder getInputBuffers:exception: " + ex.getMessage());
        }

        // Output is drained in its own try block, so an IllegalStateException on the input side
        // still lets ready output be collected.
        try {
            ByteBuffer[] outputBuffer = codec.getOutputBuffers();
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 2000);

            // Keeps draining until dequeueOutputBuffer returns a negative value, such as a
            // timeout, so one input can yield several output buffers.
            while (outputBufferIndex >= 0) {
                ByteBuffer outputByteData = outputBuffer[outputBufferIndex];

                outputByteData.position(bufferInfo.offset);
                outputByteData.limit(bufferInfo.offset + bufferInfo.size);
                byte[] outputData = new byte[bufferInfo.size];
                outputByteData.get(outputData);


                if (sink != null && decoderListener.whetherSendDecodedData) {

                    // Mono output is doubled into a stereo buffer first, which is why the
                    // resampler below uses dstChannels for both input and output.
                    if (channelCount == 1) {
                        byte[] srcData = new byte[outputData.length << 1];
                        outputData = sink.upmixToStereo(outputData, srcData);
                    }

                    // Configuration is tried only while not yet configured and the codec rate
                    // differs from the sink's; a nonzero native result leaves the flag false, so
                    // the next output buffer tries again.
                    if (!resampleConfigured && sampleRate != sink.getSampleRate()) {
                        Logger4.warn(AUDIO_TAG, "setVideoPara: restart audio recorder!");
                        resampleConfigured = TVUEngine.getInstance().native_resample_config(
                                sampleRate, sink.getSampleRate(), dstChannels, dstChannels, 2, 2) == 0;

                        // The calling thread's id is kept as the handle passed to
                        // native_resample_close in onStop.
                        resampleHandle = android.os.Process.myTid();
                    }

                    if (resampleConfigured) {
                        TVUEngine.getInstance().native_resample_convert(outputData, outputData.length);
                        int retResult = RETRY_CODE;
                        // RETRY_CODE means more converted data is pending; every chunk, including
                        // the one returned with a different code, goes to the sink.
                        while (retResult == RETRY_CODE) {
                            byte[] node = new byte[frameBufferSize];
                            retResult = TVUEngine.getInstance().native_resample_receive_convert_data(node, frameBufferSize);
                            sink.setAudioData(node, bufferInfo.presentationTimeUs, decoderListener.tid);
                        }
                    } else {
                        // The pack source is keyed by the decode thread's id, captured once and
                        // released in onStop.
                        if (packThreadId == 0)
                            packThreadId = android.os.Process.myTid();

                        int retResult = RETRY_CODE;
                        // Only the first native_pack_data call for this output buffer passes true;
                        // the follow-up calls fetch the remaining chunks.
                        boolean isFirstPackage = true;
                        while (retResult == RETRY_CODE) {
                            byte[] node = new byte[frameBufferSize];
                            retResult = TVUEngine.getInstance().native_pack_data(
                                    outputData, node, isFirstPackage, outputData.length, frameBufferSize, packThreadId);
                            sink.setAudioData(node, bufferInfo.presentationTimeUs, decoderListener.tid);
                            isFirstPackage = false;
                        }
                    }
                }
                // The buffer goes back to the codec whether or not data was sent, so the codec
                // keeps free output buffers.
                codec.releaseOutputBuffer(outputBufferIndex, false);

                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 2000);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    MediaFormat createMediaFormat() {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(audioMimeType, sampleRate, channelCount);
        if (configData != null)
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(configData));

        return mediaFormat;
    }

    @Override
    public void onConfigure(String format) {

        // The decoder is always created for audioMimeType, whatever format is passed. The check only
        // decides whether a new one is built.
        if (codec == null || !format.equals(audioMimeType)) {
            try {
                if (codec != null) {
                    codec.release();
                }
                codec = MediaCodec.createDecoderByType(audioMimeType);
                MediaFormat mediaFormat = createMediaFormat();
                codec.configure(mediaFormat, null, null, NO_FLAGS);
                codec.start();
                Logger4.info(AUDIO_TAG, "initCodec: " + codec.getName() + ",  " + mediaFormat.toString());
            } catch (IOException e) {
                Logger4.warn(AUDIO_TAG, "initCodec: " + e.getMessage());
            }
        }
    }

    @Override
    public void feedInput(byte[] data, int timestamp) {
        MediaPacket.RawFrame frame = new MediaPacket.RawFrame();
        decoderListener.isAudioReceived = true;
        frame.inputBuffer = data;
        frame.timestamp = timestamp;
        inputQueue.offer(frame);
    }

    @Override
    public void onPacket(String format, int sampleRate, int channelCount, byte[] configData) {
        Logger4.info(AUDIO_TAG, "onSetAudioInfo: " + sampleRate + ",   " + channelCount + ",    " + Arrays.toString(configData));

        createInputQueue(120);
        // Parameters are stored before onConfigure because createMediaFormat reads sampleRate,
        // channelCount and configData.
        setAudioParams(sampleRate, channelCount, configData);
        onConfigure(format);
        this.decoderListener.audioCodec = format;
        this.decoderListener.audioChannelCount = channelCount;
        this.decoderListener.audioSampleRate = sampleRate;
    }

    @Override
    public void setAudioParams(int sampleRate, int channelCount, byte[] configData) {
        super.setAudioParams(sampleRate, channelCount, configData);
    }

    @Override
    public void onStart() {
        // running is set before the thread starts, since the thread's loop exits as soon as it
        // reads false.
        running = true;

        // A thread is created only when none exists; onStop clears the field, so each start after
        // a stop gets a new Thread, because a finished one cannot be started again.
        if (decodeThread == null) {
            decodeThread = new DecodeThread();
        }
        inputQueue.clear();
        if (!decodeThread.isAlive()) {
            decodeThread.start();
        }
    }

    @Override
    public void onStop() {
        // Clearing running first lets the decode loop end so the join below returns; the codec is
        // released after the join.
        running = false;
        decoderListener.isAudioReceived = false;
        inputQueue.clear();

        sink.clearCaptureQueue();

        try {
            if (decodeThread != null) {
                decodeThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            decodeThread = null;
        }
        releaseCodec();

        if (resampleConfigured) {
            resampleConfigured = false;

            TVUEngine.getInstance().native_resample_close(resampleHandle);
            resampleHandle = 0;
        }

        TVUEngine.getInstance().native_release_audio_pack_soure(packThreadId);
    }

    public void setSink(AudioRecorder sink) {
        this.sink = sink;
    }

    private class DecodeThread extends Thread {

        public DecodeThread() {
            super("AudioDecoderThread");
        }

        @Override
        public void run() {
            while (running) {
                MediaPacket.RawFrame frame = inputQueue.peek();

                try {
                    long currentTime = System.currentTimeMillis();
                    // Release a frame only once its time, relative to the first decoded video frame, has passed
                    if (frame != null && decoderListener.firstVideoDecodedTime != 0 &&
                            currentTime > frame.timestamp + decoderListener.firstVideoDecodedTime) {

                        // Example: firstVideoDecodedTime 1,000,000 and frame timestamp 40 make the
                        // frame due after 1,000,040 ms. poll then takes it with a 20 ms timeout in
                        // case the queue was cleared in the meantime.
                        MediaPacket.RawFrame dueFrame = inputQueue.poll(20, TimeUnit.MILLISECONDS);
                        if (dueFrame != null) {
                            // Adding firstVideoDecodedTime puts the stream-relative timestamp on
                            // the currentTimeMillis clock before decodeSample turns it into
                            // microseconds.
                            dueFrame.timestamp += decoderListener.firstVideoDecodedTime;
                            decodeSample(dueFrame);
                        }
                    } else {
                        // Until the first video frame is decoded, or while the head frame is not
                        // due, the thread checks again every 5 ms.
                        sleep(5);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
