/*
 * Runs a MediaCodec video encoder that takes frames from an input Surface and passes encoded
 * output to a callback. configure picks HEVC over the given mime type when the device and
 * AppSettings allow it, builds a constant-bitrate format with optional HDR color settings, and
 * configures the codec. getInputSurface must then be called before start, because MediaCodec
 * creates an input surface only between configure and start. start launches EncoderThread, which
 * drains output buffers while the volatile running flag is true. stop clears the flag, joins the
 * thread, and releases the codec and the surface.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.engine.TVUEngine;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class VideoEncoder2 implements VideoEncoderContract.EncoderControl {
    private static final String TAG = "AppEncoder";
    public MediaCodec codec;
    private Surface inputSurface;
    private VideoEncoderContract.EncoderOutputCallback outputCallback;
    private VideoConfig videoConfig;
    private volatile boolean running = false;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Timeout for dequeueOutputBuffer, in microseconds.
     */
    private final long pollTimeout = 2;

    private EncoderThread encoderThread;

    /**
     * Sent with every encoded frame and to TVUEngine; it is set to 1 only in configure.
     */
    private int codecType = 0; // 0: h264, 1: h265

    public VideoEncoder2() {
    }
    private boolean applyHdrSettings(MediaFormat format, VideoConfig config) {
        // HDR is applied only when the config enables it, the mime type is HEVC, and findHdrConfig
        // finds a matching profile; any other case returns false and leaves the format without HDR
        // keys.
        if (!config.hdrEnabled) {
            Logger4.debug(TAG, "applyHdrEncodingSettingsIfSupported: hdr disabled by parameter");
            return false;
        }

        if (!CodecVideoRecorder.hevcMime.equals(config.mimeType)) {
            Logger4.debug(TAG, "applyHdrEncodingSettingsIfSupported: hdr requires HEVC, mime=" + config.mimeType);
            return false;
        }

        int sdkVersion = Build.VERSION.SDK_INT;

        // Reads the capabilities of the codec that configure has just created, so codec must be
        // non-null here.
        HdrConfig hdrConfig = findHdrConfig(codec.getCodecInfo(), config.mimeType, config.hdrType);
        if (hdrConfig == null) {
            Logger4.debug(TAG, "applyHdrEncodingSettingsIfSupported: no supported encoder config for type="
                    + config.hdrType + ", codec=" + codec.getName());
            return false;
        }

        // Every HDR type uses BT.2020 primaries in limited range; only the transfer and profile
        // differ.
        format.setInteger(MediaFormat.KEY_COLOR_STANDARD,
                MediaFormat.COLOR_STANDARD_BT2020);
        format.setInteger(MediaFormat.KEY_COLOR_RANGE,
                MediaFormat.COLOR_RANGE_LIMITED);

        if (hdrConfig.profile != -1) {
            format.setInteger(MediaFormat.KEY_PROFILE, hdrConfig.profile);
        }
        format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, hdrConfig.transfer);
        // The HDR editing feature is requested only for the two HDR10 types, and only on API 33 or
        // later.
        if (hdrConfig.editing && sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            format.setFeatureEnabled(MediaCodecInfo.CodecCapabilities.FEATURE_HdrEditing, true);
        }

        Logger4.debug(TAG, "applyHdrEncodingSettingsIfSupported: enabled hdr type="
                + hdrConfig.name + ", transfer=" + hdrConfig.transfer
                + ", profile=" + hdrConfig.profile + ", codec=" + codec.getName());
        return true;
    }

    /**
     * Counts encoders that list the HEVC mime type. An encoder whose upper-cased name contains MTK
     * sets AppSettings.mtkHevcEncoderFound; when AppSettings.mtkHevcEnabled is false, that encoder
     * makes the method return false at once, even if other HEVC encoders were or would be counted.
     */
    private boolean isHevcSupported() {
        String mime = CodecVideoRecorder.hevcMime;
        int numCodecs = MediaCodecList.getCodecCount();
        int hevcCount = 0;
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String t : types) {
                    if (t.equalsIgnoreCase(mime)) {
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mime);
                        Logger4.debug(TAG, "dumpSupportedCodecCapabilities: " + codecInfo.getName() + ", " + Arrays.toString(capabilities.colorFormats));

                        String name = codecInfo.getName().toUpperCase();
                        if (name.contains("MTK")) {
                            AppSettings.mtkHevcEncoderFound = true;
                            if (!AppSettings.mtkHevcEnabled) {
                                return false;
                            }
                        }
                        hevcCount++;
                    }
                }
            }
        }

        return hevcCount != 0;
    }

    private HdrConfig findHdrConfig(MediaCodecInfo codecInfo, String mimeType, String hdrType) {
        // hdr_off and any unrecognized type give null, so HDR is skipped.
        if ("hdr_off".equals(hdrType)) {
            return null;
        }
        if ("hdr_hlg".equals(hdrType)) {
            // Each type checks one Main10-family profile, which the codec must list or the type is
            // unsupported.
            int profile = findSupportedProfile(codecInfo, mimeType,
                    MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10);
            if (profile == -1) {
                return null;
            }
            return new HdrConfig("hdr_hlg", profile,
                    MediaFormat.COLOR_TRANSFER_HLG, false);
        }
        if ("hdr_hdr10_plus".equals(hdrType)) {
            int profile = findSupportedProfile(codecInfo, mimeType,
                    MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus);
            if (profile == -1) {
                return null;
            }
            return new HdrConfig("hdr_hdr10_plus", profile,
                    MediaFormat.COLOR_TRANSFER_ST2084, true);
        }
        if ("hdr_hdr10".equals(hdrType)) {
            int profile = findSupportedProfile(codecInfo, mimeType,
                    MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10);
            if (profile == -1) {
                return null;
            }
            return new HdrConfig("hdr_hdr10", profile,
                    MediaFormat.COLOR_TRANSFER_ST2084, true);
        }
        return null;
    }

    /**
     * Candidates are tried in the order given, and the first one listed in any of the codec's
     * profile levels is returned; -1 means none matched or the capabilities are missing.
     */
    private int findSupportedProfile(MediaCodecInfo codecInfo, String mimeType, int... candidates) {
        if (codecInfo == null) {
            return -1;
        }
        MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(mimeType);
        if (caps == null || caps.profileLevels == null) {
            return -1;
        }
        for (int candidate : candidates) {
            for (MediaCodecInfo.CodecProfileLevel profileLevel : caps.profileLevels) {
                if (profileLevel != null && profileLevel.profile == candidate) {
                    return candidate;
                }
            }
        }
        return -1;
    }


    /**
     * Chosen HDR settings: a name for logging, the profile and transfer written into the format,
     * and whether to request the HDR editing feature.
     */
    private static final class HdrConfig {
        final String name;
        final int profile;
        final int transfer;
        final boolean editing;

        HdrConfig(String name, int profile, int transfer, boolean editing) {
            this.name = name;
            this.profile = profile;
            this.transfer = transfer;
            this.editing = editing;
        }
    }

    @Override
    public void requestKeyFrame() {
        if (codec != null) {
            try {
                Bundle bundle = new Bundle();
                // Asks the running encoder to emit a sync frame soon; a failure is only logged.
                bundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                codec.setParameters(bundle);
            } catch (Exception e) {
                e.printStackTrace();
                Logger4.error(TAG, "Exception occur in triggerIframe:" + e.getMessage());
            }
        }
    }

    @Override
    public void setBitrate(int bitrate) {
        if (codec != null) {
            // Shifting by 10 divides by 1024, so 4000000 bits per second is recorded as 3906. The
            // value is stored before setParameters, even if that call then fails.
            CodecVideoRecorder.targetBitrateKbps = bitrate >> 10;
            try {
                Bundle bundle = new Bundle();
                bundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
                codec.setParameters(bundle);
            } catch (Exception e) {
                e.printStackTrace();
                Logger4.error(TAG, "Exception occur in setBitrate:" + e.getMessage());
            }
        }
    }

    @Override
    public void configure(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;

        // isHevcSupported runs first because it also sets AppSettings.mtkHevcEncoderFound, which
        // the next condition reads.
        AppSettings.hevcSupported = isHevcSupported();
        if (AppSettings.hevcSupported || (AppSettings.mtkHevcEncoderFound && AppSettings.mtkHevcEnabled)) {
            // HEVC replaces the mimeType in the caller's own VideoConfig only when
            // AppSettings.hevcEnabled is also true; otherwise the given mime type is kept.
            if (AppSettings.hevcEnabled) {
                Logger4.debug(TAG, "The Device support H.265 or enable MTK");
                videoConfig.mimeType = CodecVideoRecorder.hevcMime;
                codecType = 1; // hevc
            }
        }

        codec = AppSettings.createEncoder(videoConfig.mimeType);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(videoConfig.mimeType, videoConfig.width, videoConfig.height);
        // Sized for one 4:2:0 frame: 1920 x 1080 x 3 / 2 is 3110400 bytes.
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,
                videoConfig.width * videoConfig.height * 3 / 2);

        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoConfig.bitrate);

        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoConfig.frameRate);

        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, videoConfig.iFrameInterval);
        // The Surface color format means input arrives through getInputSurface, not through input
        // buffers.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        // HDR keys must be on the format before configure, and applyHdrSettings needs the codec
        // created above to query its capabilities.
        boolean hdr = applyHdrSettings(mediaFormat, videoConfig);
        Logger4.debug(TAG, "prepareCodec: " + mediaFormat + ", hdr setting = " + hdr);
        codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    @Override
    public void setOutputCallback(VideoEncoderContract.EncoderOutputCallback outputCallback) {
        this.outputCallback = outputCallback;
    }

    @Override
    public Surface getInputSurface() {
        if (codec == null) {
            return null;
        }
        Logger4.debug(TAG, "getInputSurface: ");
        if (inputSurface == null) {
            // Cached so repeated calls return the same Surface; stop releases it.
            inputSurface = codec.createInputSurface();
        }
        return inputSurface;
    }

    // Drains the encoder until it runs dry after stop or reaches end of stream
    void encodeFrames() {
        ByteBuffer encodedData;

        // End of input is signalled only if running is already false on entry, and the loop then
        // drains until the end-of-stream buffer.
        if (!running) {
            codec.signalEndOfInputStream();
        }

        Logger4.debug(TAG, "encode");
        int outputBufferIndex;
        boolean eos;
        // Leaves only on the end-of-stream buffer or on an empty poll after running turns false;
        // while running, it keeps polling with the 2 microsecond timeout.
        while (true) {
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, pollTimeout);

            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!running)
                    break;      // out of while
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The new output format is forwarded to TvuMediaRecorder before any frame in that
                // format is delivered.
                TvuMediaRecorder.getInstance().updateEncodedVideoFormat(codec.getOutputFormat());
            } else if (outputBufferIndex >= 0) {
                encodedData = codec.getOutputBuffer(outputBufferIndex);
                if (encodedData == null) {
                    continue;
                }
                // The end-of-stream buffer is released but not passed to the callback.
                eos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (!eos) {
                    if (this.outputCallback != null) {
                        // encodedData stays valid only until releaseOutputBuffer below, so the
                        // callback must use or copy it before returning.
                        this.outputCallback.onEncodedFrame(bufferInfo, encodedData, codecType);
                    }
                }

                codec.releaseOutputBuffer(outputBufferIndex, false);
                if (eos) {
                    break;      // out of while
                }
            }
        }


    }


    @Override
    public void start() {
        Logger4.debug(TAG, "start: ");

        // A second start while running does nothing, and start before configure returns because
        // codec is still null.
        if (running)
            return;

        if (codec == null) {
            return;
        }

        running = true;
        codec.start();
        // TVUEngine learns the stream's codec type, size, frame rate and key-frame interval before
        // the thread delivers any frame.
        TVUEngine.getInstance().setVideoRawFrameFormat(codecType, videoConfig.width, videoConfig.height, videoConfig.frameRate, videoConfig.iFrameInterval);

        // A Thread can start only once; stop nulls encoderThread so that a later start makes a new
        // one.
        if (null == encoderThread) {
            encoderThread = new EncoderThread();
            encoderThread.start();
        }
    }

    @Override
    public void stop() {
        Logger4.debug(TAG, "stop: ");

        // The join waits for the encoder thread to finish. The codec is released before its input surface.
        // onEncoderStopped is called only when a codec existed.
        running = false;

        if (null != encoderThread) {
            try {
                // Returns once encodeFrames sees an empty poll with running false, or after an
                // exception ends the thread.
                encoderThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                encoderThread = null;
            }
        }

        try {
            if (codec != null) {
                try {
                    // A failed codec stop is logged, and release still runs.
                    codec.stop();
                } catch (Exception e) {
                    Logger4.error(TAG, "codec stop failed: " + e.getMessage());
                }
                codec.release();
                codec = null;

                TVUEngine.getInstance().onEncoderStopped();
                if (inputSurface != null) {
                    inputSurface.release();
                    inputSurface = null;
                }
            }
        } catch (Exception e) {
            Logger4.error(TAG, "Interrupted while trying to lock camera closing. error = " + e.getMessage());
        }

    }



    /**
     * A failed pass is logged and ends draining; otherwise draining goes on until running turns false.
     */
    private class EncoderThread extends Thread {
        public EncoderThread() {
            super("encoder-thread");
        }

        @Override
        public void run() {
            while (running) {
                try {
                    encodeFrames();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        }
    }
}
