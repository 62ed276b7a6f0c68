/*
 * Encodes raw audio to AAC through a MediaCodec on its own worker thread. Callers configure (which
 * builds a codec only if none was passed in), start, enqueue AudioData into a bounded input queue,
 * and finally call stop. The worker polls the queue, feeds each block to the codec, collects
 * whatever output is ready into containers taken from Tracker2 and offers them back to it, then
 * puts the input object into outputQueue, which start prefills with 30 empty objects. stop waits
 * for the input queue to empty, joins the worker, pushes end of stream, drains the rest of the
 * output and releases the codec.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.gardario.android.anywhere.videoeditor.AudioData;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// This class wraps the {@link MediaCodec} that encodes raw audio streams.
public class AudioEncoder {
    private static final String TAG = "AudioEncoder";

    /**
     * A new thread is created on each start.
     */
    private EncodeThread encodeThread;
    private MediaCodec codec;
    /**
     * Holds at most 30 blocks; enqueue returns false when it stays full past its timeout.
     */
    private BlockingQueue<AudioData> inputQueue = new LinkedBlockingQueue<>(30);
    /**
     * Same capacity as the 30-item prefill, so it is full after start until takeEncodedAudio
     * removes items; an offer that times out drops that object.
     */
    private BlockingQueue<AudioData> outputQueue = new LinkedBlockingQueue<>(30);
    private EncoderListener listener;
    /**
     * Written by start and stop on the caller's thread and read by the worker loop, hence
     * volatile.
     */
    private volatile boolean running;

    /**
     * Shared by encodeAudioData and drainEndOfStream; stop joins the worker before draining, so
     * the two never use it at once.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * Counts encoded buffers Tracker2 accepted; reset by prefillPool on each start.
     */
    private int frameCount = 0;
    /**
     * Not reset by start, so the output format goes to Tracker2 once per encoder instance.
     */
    private boolean formatSent = false;

    /**
     * The codec may be null; configure then creates one.
     */
    public AudioEncoder(MediaCodec codec) {
        this.codec = codec;
    }

    private class EncodeThread extends Thread {
        public EncodeThread() {
            super("Audio-Encoder-Thread");
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // 50 * 1000 microseconds is 50 ms, so the loop notices running turning false
                    // within about 50 ms when idle.
                    AudioData data = inputQueue.poll(50 * 1000, TimeUnit.MICROSECONDS);

                    if (data != null) {
                        encodeAudioData(data);
                        // The input object is passed on after encoding; if outputQueue stays full
                        // for 50 ms it is dropped.
                        outputQueue.offer(data, 50 * 1000, TimeUnit.MICROSECONDS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void encodeAudioData(AudioData data) {
        Logger4.debug(TAG, "doAudioEncode");
        byte[] inputData = data.getData();
        // A null data array skips both feeding and collecting output for this block.
        if (inputData != null) {
            // Retries until an input buffer is free; the loop exits after queueInputBuffer,
            // or after an exception is printed and any dequeued buffer is handed back.
            while (true) {
                int inputBufferIndex = -1;
                try {
                    codec.getInputBuffers();
                    // Waits at most 1000 microseconds, i.e. 1 ms, for a free input buffer per try.
                    inputBufferIndex = codec.dequeueInputBuffer(1000);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                        if (inputBuffer != null) {
                            inputBuffer.put(inputData);
                        }

                        // Fill timestamp
                        codec.queueInputBuffer(inputBufferIndex, 0, inputData.length, data.getStartTime(), 0);
                        break;
                    } else {
                        Logger4.debug(TAG, "No avaliable input buffer");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Hands the dequeued buffer back empty so the codec does not lose it; errors
                    // from that are ignored.
                    if (inputBufferIndex >= 0) {
                        try {
                            codec.queueInputBuffer(inputBufferIndex, 0, 0, data.getStartTime(), 0);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                }
            }

            try {
                codec.getOutputBuffers();
                // Only output already ready within 1 ms is collected here, so encoded data can
                // trail input by several blocks; the remainder is picked up in drainEndOfStream.
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);

                // On a format change the index is negative, so the loop below does not run during
                // this call.
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (!formatSent) {
                        Tracker2.getInstance().setAudioFormat(codec.getOutputFormat());
                        formatSent = true;
                    }
                }

                while (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferIndex);

                    // A container comes from the Tracker2 pool; if none is returned, this output
                    // is released without being passed on.
                    AudioData encodedData = Tracker2.getInstance().pollAudioData(50 * 1000);

                    if (encodedData != null) {
                        byte[] content = new byte[bufferInfo.size];
                        outputBuffer.get(content);

                        encodedData.setData(content);
                        encodedData.setStartTime(bufferInfo.presentationTimeUs);
                        // The byte count is stored through setBitsPerSample, and the log below
                        // reads it back.
                        encodedData.setBitsPerSample(bufferInfo.size);

                        if (Tracker2.getInstance().offerData(encodedData, "type_audio",
                                50 * 1000)) {
                            // frameCount is incremented inside the message, so it counts only
                            // buffers that Tracker2 accepted.
                            Logger4.debug(TAG,
                                    "doAudioEncode size:" + encodedData.getBitsPerSample()
                                    + " time:" + encodedData.getStartTime() + "  ==>" + ++frameCount);
                        }
                    }
                    // Released whether or not a container was found, so the codec always gets the
                    // buffer back.
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Queues end of stream and writes out the frames the codec still holds.
    private void drainEndOfStream() {
        try {
            // Waits up to 100 ms for an input buffer; if none frees up it returns without sending
            // end of stream or draining.
            int inputBufferIndex = codec.dequeueInputBuffer(100000);
            if (inputBufferIndex < 0) {
                return;
            }
            codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            while (true) {
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 100000);
                // Ends the drain when no output arrives within 100 ms, even if the end-of-stream
                // flag was never seen.
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return;
                }
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && !formatSent) {
                    Tracker2.getInstance().setAudioFormat(codec.getOutputFormat());
                    formatSent = true;
                }
                // Other status codes, such as a format change, just try again.
                if (outputBufferIndex < 0) {
                    continue;
                }
                // Empty buffers, such as the bare end-of-stream marker, do not take a container
                // from the pool.
                AudioData encodedData = bufferInfo.size > 0 ? Tracker2.getInstance().pollAudioData(50 * 1000) : null;
                if (encodedData != null) {
                    byte[] content = new byte[bufferInfo.size];
                    codec.getOutputBuffer(outputBufferIndex).get(content);
                    encodedData.setData(content);
                    encodedData.setStartTime(bufferInfo.presentationTimeUs);
                    encodedData.setBitsPerSample(bufferInfo.size);
                    if (Tracker2.getInstance().offerData(encodedData, "type_audio", 50 * 1000)) {
                        ++frameCount;
                    }
                }
                // The flag is read before the buffer is released.
                boolean end = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                codec.releaseOutputBuffer(outputBufferIndex, false);
                if (end) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills outputQueue to its full capacity of 30; stop clears it, so each start begins with a
     * fresh pool.
     */
    private void prefillPool() {
        frameCount = 0;
        for (int i = 0; i < 30; i++) {
            AudioData data = new AudioData();
            outputQueue.offer(data);
        }
    }

    public boolean enqueue(AudioData data, long timeoutMicros) {
        try {
            // Returns false when the queue stays full for timeoutMicros or the wait is
            // interrupted.
            return inputQueue.offer(data, timeoutMicros, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void configure(int channelCount, int maxInputSize, int maxBitRate, int sampleRate,
                          int aacProfile) {
        // A codec passed to the constructor is used as it is and these arguments are ignored; if
        // creation throws IOException the codec stays null.
        if (codec == null) {
            try {
                codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm",
                        sampleRate, channelCount);
                mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
                mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, maxBitRate);
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);

                codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void noOp() {
    }

    public void start() {
        encodeThread = new EncodeThread();
        // running is set and the pool filled before the worker starts, so its loop neither exits
        // at once nor offers into an empty pool.
        running = true;
        prefillPool();
        // The codec is started before the worker, so the first block never meets an unstarted
        // codec.
        codec.start();
        encodeThread.start();
    }

    // Returns when the encoder has completely stopped.
    public void stop() {
        try {
            // Polls every 100 ms until the worker has taken every queued block; the block being
            // encoded finishes during join.
            while (inputQueue.size() != 0) {
                Thread.sleep(100);
            }

            // The worker must stop before drainEndOfStream, because both use the codec and
            // bufferInfo.
            running = false;
            encodeThread.join();
            drainEndOfStream();
            codec.stop();
            // The codec field keeps the released codec, so configure will not build a new one for
            // a later start.
            codec.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        outputQueue.clear();
        inputQueue.clear();
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * The timeout here is in milliseconds, unlike enqueue's microseconds. It returns prefilled
     * empty objects or input objects already fed to the codec, never the encoded bytes, which go
     * to Tracker2; null on timeout or interruption.
     */
    public AudioData takeEncodedAudio(long timeoutMillis) {
        try {
            return outputQueue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setListener(EncoderListener listener) {
        // Stored only; no method of this class reads it.
        this.listener = listener;
    }
}
