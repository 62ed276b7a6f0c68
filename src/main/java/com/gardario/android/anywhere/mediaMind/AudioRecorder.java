package com.gardario.android.anywhere.mediaMind;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.TVUApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records a MediaMind voice note: encodes the 16-bit PCM written to it into an AAC (ADTS) file.
 * Each start begins the file anew.
 */
public class AudioRecorder {
    private static final String TAG = "MediaMindAudioRecorder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final long TIMEOUT_US = 10 * 1000L;
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private final int sampleRate;
    private final int channelCount;
    private final MediaCodec codec;
    private final String outputPath;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private FileOutputStream out;
    private long pcmBytes;
    private boolean started = false;

    /**
     * Throws when the device has no AAC encoder for these parameters.
     */
    public AudioRecorder(int sampleRate, int channelCount, int bitRate) throws NotFindEncodeCodecException {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        String codecName = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
        if (codecName == null) {
            throw new NotFindEncodeCodecException("no encoder for " + format);
        }
        try {
            codec = MediaCodec.createByCodecName(codecName);
        } catch (IOException e) {
            throw new NotFindEncodeCodecException(codecName + ": " + e.getMessage());
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        outputPath = new File(TVUApplication.getAppContext().getCacheDir(), "media_mind_voice.aac").getPath();
    }

    public synchronized void start() {
        try {
            out = new FileOutputStream(outputPath);
        } catch (IOException e) {
            Logger4.error(TAG, "start: " + e.getMessage());
            return;
        }
        pcmBytes = 0;
        codec.start();
        started = true;
    }

    /**
     * Data written before start or after stop is dropped.
     */
    public synchronized void writeAudio(byte[] data) {
        if (!started) {
            return;
        }
        int offset = 0;
        while (offset < data.length) {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                break;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int length = Math.min(data.length - offset, input.remaining());
            input.put(data, offset, length);
            codec.queueInputBuffer(index, 0, length, presentationTimeUs(), 0);
            pcmBytes += length;
            offset += length;
            drain(false);
        }
        drain(false);
    }

    /**
     * Finishes the file; the encoder cannot be started again.
     */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, presentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        drain(index >= 0);
        codec.stop();
        codec.release();
        try {
            out.close();
        } catch (IOException e) {
            Logger4.error(TAG, "stop: " + e.getMessage());
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public long getDurationMs() {
        return pcmBytes * 1000 / (2L * channelCount * sampleRate);
    }

    private long presentationTimeUs() {
        return pcmBytes * 1000000 / (2L * channelCount * sampleRate);
    }

    /**
     * Writes every encoded frame that is ready; at the end of the stream, waits for the last one.
     */
    private void drain(boolean endOfStream) {
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
                continue;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer output = codec.getOutputBuffer(index);
            // The codec config (AudioSpecificConfig) is not part of an ADTS stream.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                byte[] frame = new byte[bufferInfo.size + 7];
                writeAdtsHeader(frame, frame.length);
                output.position(bufferInfo.offset);
                output.get(frame, 7, bufferInfo.size);
                try {
                    out.write(frame);
                } catch (IOException e) {
                    Logger4.error(TAG, "drain: " + e.getMessage());
                    new File(outputPath).delete();
                }
            }
            codec.releaseOutputBuffer(index, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    /**
     * The 7-byte ADTS header of an AAC LC frame of packetLength bytes, header included.
     */
    private void writeAdtsHeader(byte[] packet, int packetLength) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        int frequencyIndex = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                frequencyIndex = i;
                break;
            }
        }
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        packet[2] = (byte) (((profile - 1) << 6) + (frequencyIndex << 2) + (channelCount >> 2));
        packet[3] = (byte) (((channelCount & 3) << 6) + (packetLength >> 11));
        packet[4] = (byte) ((packetLength & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
