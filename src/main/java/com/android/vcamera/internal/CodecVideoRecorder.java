/*
 * Encodes raw YUV camera frames to H.264 or H.265 with a MediaCodec encoder and passes the encoded
 * output to the native engine and to the media recorder singleton. The constructor runs prepare,
 * which picks the codec type from the device's encoders and settings, chooses an input color
 * format, configures the encoder and fills a pool of reusable frame objects. start then starts the
 * codec and a worker thread, and stop joins that thread and stops the codec. encode copies each
 * caller frame into a pooled frame and queues it; the worker encodes it and returns it to the
 * pool, so the two queues bound how many frames are in flight. Sync frames are requested through
 * reset on timing gaps, output errors, a five-second recording cadence or a recorder request.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.GlobalConstant;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.engine.TVUEngine;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fields such as videoWidth, videoHeight, maxWidth, maxHeight, bitRate, frameRate, orientation and
 * audioEnabled are not declared here and are inherited through VideoRecorderBase, so the
 * constructor's config decides them before prepare reads them.
 */
public class CodecVideoRecorder extends VideoRecorderBase {
    // Models
    public static final int DEVICE_GT_I9300 = 0;
    /**
     * Model indices written into deviceModelIndex by detectDeviceModelIndex.
     */
    public static final int DEVICE_MI_2 = 1;
    public static final int DEVICE_GT_N7100 = 3;
    public static final int DEVICE_GT_I9500 = 4;
    public static final int DEVICE_NEXUS_7 = 5;
    public static final int DEVICE_NEXUS_S = 6;
    public static final int DEVICE_NEXUS_5 = 7;
    public static final int DEVICE_NEXUS_4 = 8;
    public static final int DEVICE_LG_D802 = 9;
    public static final int DEVICE_SM_G9008V = 10;
    public static final int DEVICE_LG_F400K = 11;

    /**
     * Static, so the last detected index is shared by all instances; a model not in the list
     * leaves the previous value in place.
     */
    public static int deviceModelIndex = DEVICE_NEXUS_5;

    /**
     * Kept in kilobits per second; setZoom overwrites it from the bit rate it receives.
     */
    public static int targetBitrateKbps = 50;

    private static final String LOG_TAG = "TVURecordWithCodec";
    public static String avcMime = "video/avc";
    public static String hevcMime = "video/hevc";

    /**
     * Five seconds of presentation time between forced sync frames while recording through this
     * encoder's output.
     */
    private static final long SYNC_THRESHOLD_US = 5000000L;

    public static final String AV_CONFIG_PREFS = "av_config_pre";
    public static final int CODEC_HEVC = 1;
    public static final int CODEC_AVC = 0;

    /**
     * Set true at the end of start and false at the top of stop, so other threads can check
     * whether encoding is live.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Recomputed in each prepareEncoder run; true when the chosen codec is the named software
     * encoder for the mime type.
     */
    public static boolean usingSoftwareCodec = false;
    /**
     * Incremented on large output time gaps and on output-drain exceptions; prepare resets it to
     * 0.
     */
    public static int errorCount = 0;

    /**
     * Wall-clock milliseconds minus the last output presentation time, so startTime plus a
     * presentation time gives that frame's wall-clock time.
     */
    private static volatile long startTime = 0;
    /**
     * Wall-clock millis of the last encode call; -1 until a frame arrives after start.
     */
    private static volatile long lastReceivedTime = -1;
    /**
     * Presentation time in milliseconds of the last non-config output buffer; -1 until the first
     * one.
     */
    private static volatile long lastOutputTime = -1;

    /**
     * Both are refreshed about once per second by encodeFrame from frameCounter and byteCounter.
     */
    public static int framesPerSecond = 0;
    public static int outputBitrateKbps = 0;

    /**
     * Created only in crop mode when the guide flag is set; when non-null every frame is cropped
     * before encoding and setSize forwards new crop offsets to it.
     */
    private YuvCroper yuvCropper;

    // MediaCodec param sets
    private ByteBuffer hevcParamSets;
    /**
     * Copy of the first parameter-set buffer seen for each codec type; later buffers equal to it
     * are not sent again.
     */
    private ByteBuffer avcParamSets;

    // frame and buffers
    private byte[] blankFrame;
    /**
     * Sized for a padded slice height; non-null only while specialInputFormat is true.
     */
    private byte[] convertBuffer;

    // encode & decode
    private int encoderCount = 1;
    /**
     * Holds encoderCount codecs; codecIndex names the one encode, reset, setZoom, start and stop
     * act on.
     */
    private MediaCodec[] codecs = new MediaCodec[encoderCount];
    private int codecIndex = 0;
    /**
     * Seconds between key frames given to the encoder: 1800 when key frames are requested on
     * demand, else 1.
     */
    private int iFrameInterval = 1;
    /**
     * Presentation time of the last forced sync frame; 0 means the five-second timer is not armed.
     */
    private long lastKeyFrameTimeUs = 0;
    private byte[] unusedBuffer = new byte[0];
    /**
     * -1 means no format chosen yet; findColorFormat, findEncoderInfo and prepareEncoder overwrite
     * it in that order.
     */
    private int colorFormat = -1;

    private int queueCapacity = 5;
    /**
     * Both queues hold at most queueCapacity frames. outputQueue is a pool of reusable frame
     * objects filled by fillOutputPool. encode takes a frame from it and offers the frame
     * to inputQueue, and the encoder thread returns each frame after encoding.
     */
    private BlockingQueue<MediaPacket.RawFrame> inputQueue = new LinkedBlockingQueue<>(queueCapacity);
    private BlockingQueue<MediaPacket.RawFrame> outputQueue = new LinkedBlockingQueue<>(queueCapacity);

    // working state
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    int frameSize = 0;
    /**
     * Loop flag for the encoder thread: start sets it before starting the thread and stop clears
     * it before joining.
     */
    private boolean encoding = false;
    /**
     * Created once with the object; a Java Thread can be started only once, so start can run once
     * per instance.
     */
    private EncoderThread encoderThread = new EncoderThread();

    /**
     * Model string to color format table; filled by initModelColorFormats before prepare reads it.
     */
    private Hashtable<String , Integer> modelColorFormats = new Hashtable<>();

    public long lastPts = 0;
    public boolean keyFrameRequested = false;
    public int codecType = CODEC_AVC;

    /**
     * True when the encoder's input slice height exceeds the video height for semi-planar input,
     * so frames must be padded through convertToSpecialFormat.
     */
    private boolean specialInputFormat = false;
    private int sliceHeight = 0;
    private long lastOutputTimeUs = 0;
    /**
     * Start of the current one-second statistics window, in wall-clock millis.
     */
    private long lastStatsTime = 0;
    private int frameCounter = 0;
    private int byteCounter = 0;
    /**
     * Timestamp of the last accepted input frame; frames older than it are dropped.
     */
    private long lastPresentationTimeUs = 0;
    /**
     * Alternates to pass only every other frame to consumeFrame when the encoder frame rate
     * exceeds the configured one.
     */
    private boolean dropToggle = false;

    /**
     * Taken once from AppSettings; used to read the CONFIGURATION shared preferences during
     * encoder setup.
     */
    private Context context = AppSettings.getAppContext();

    /**
     * initModelColorFormats must run before prepare, because prepare reads the table through
     * getPredefinedColorFormat when picking a color format.
     */
    public CodecVideoRecorder(VideoRecorder.CameraConfig config) {
        super(config);
        initModelColorFormats();
        prepare();
    }

    /**
     * Milliseconds; -1 after start until the first non-config output.
     */
    public static long getLastOutputTime() {
        return lastOutputTime;
    }

    /**
     * Name of the software encoder for the mime type; prepareEncoder both creates codecs with it
     * and compares against it to set usingSoftwareCodec.
     */
    private String selectEncoderName(String mime) {
        if (hevcMime.equals(mime)) {
            return "c2.android.hevc.encoder";
        } else {
            return "OMX.google.h264.encoder";
        }
    }

    /**
     * Exact string match on Build.MODEL; returns the resulting shared index, unchanged when no
     * branch matches.
     */
    private int detectDeviceModelIndex() {
        String model = Build.MODEL;
        if (model.compareTo("Nexus 5") == 0) {
            deviceModelIndex = DEVICE_NEXUS_5;
        } else if (model.compareTo("GT-I9300") == 0) {
            deviceModelIndex = DEVICE_GT_I9300;
        } else if (model.compareTo("MI 2") == 0) {
            deviceModelIndex = DEVICE_MI_2;
        } else if (model.compareTo("GT-N7100") == 0) {
            deviceModelIndex = DEVICE_GT_N7100;
        } else if (model.compareTo("GT-I9500") == 0) {
            deviceModelIndex = DEVICE_GT_I9500;
        } else if (model.compareTo("Nexus 7") == 0) {
            deviceModelIndex = DEVICE_NEXUS_7;
        } else if (model.compareTo("Nexus S") == 0) {
            deviceModelIndex = DEVICE_NEXUS_S;
        } else if (model.compareTo("Nexus 5") == 0) {
            deviceModelIndex = DEVICE_NEXUS_5;
        } else if (model.compareTo("Nexus 4") == 0) {
            deviceModelIndex = DEVICE_NEXUS_4;
        } else if (model.compareTo("LG-D802") == 0) {
            deviceModelIndex = DEVICE_LG_D802;
        } else if (model.compareTo("SM-G9008V") == 0) {
            deviceModelIndex = DEVICE_SM_G9008V;
        } else if (model.compareTo("LG-F400K") == 0) {
            deviceModelIndex = DEVICE_LG_F400K;
        }
        return deviceModelIndex;
    }


    /**
     * Sets colorFormat for the given codec type: a predefined per-model value wins, otherwise the
     * first encoder listing the mime is inspected. Within that encoder the order is semi-planar
     * (unless disabled in settings), then planar, then the first of four vendor or packed formats
     * in the encoder's own list order; colorFormat stays -1 if none matches.
     */
    private void findColorFormat(int codecType) {
        String mime;
        if (codecType == CODEC_HEVC) {
            mime = hevcMime;
        } else {
            mime = avcMime;
        }
        {
            int numCodecs = MediaCodecList.getCodecCount();
            // set predefined support color formats
            colorFormat = getPredefinedColorFormat();
            for (int i = 0; i < numCodecs && colorFormat < 0; i++) {
                Logger4.debug(LOG_TAG, "codec index:" + i);
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                if (!codecInfo.isEncoder()) {
                    continue;
                }

                Logger4.debug(LOG_TAG, "get codec name:" + codecInfo.getName());

                String[] types = codecInfo.getSupportedTypes();
                for (String t : types) {
                    if (t.equalsIgnoreCase(mime)) {
                        Logger4.debug(LOG_TAG, "Found codec:" + mime);

                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                                .getCapabilitiesForType(mime);
                        for (int j = 0; j < capabilities.colorFormats.length; j++) {
                            Logger4.info(LOG_TAG, "dump supported CodecCapabilities.colorFormats:" +
                                    capabilities.colorFormats[j]);
                        }

                        if (!AppSettings.semiPlanarDisabled) {
                            for (int j = 0; j < capabilities.colorFormats.length; j++) {
                                if (capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                    colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                                    Logger4.debug(LOG_TAG, "found colorformat:color_formatyuv420semiplanar");
                                    return;
                                }
                            }
                        }

                        for (int j = 0; j < capabilities.colorFormats.length; j++) {
                            if (capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                                Logger4.debug(LOG_TAG, "found colorformat:color_formatyuv420planar");
                                return;
                            }
                        }

                        for (int j = 0; j < capabilities.colorFormats.length; j++) {
                            Logger4.debug(LOG_TAG, "CodecCapabilities.colorFormats:" + capabilities.colorFormats[j]);
                            if (capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
                                break;
                            } else if (capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar) {
                                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar;
                                break;
                            } else if (capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
                                break;
                            } else if (capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar;
                                break;
                            }
                        }
                        // Only the first listed type that matches the mime is examined for an
                        // encoder.
                        break;
                    }
                }
                // Stops at the first encoder that yielded a format; an encoder with no listed
                // match lets the scan move to the next encoder.
                if (colorFormat > 0) {
                    Logger4.debug(LOG_TAG, "Found colorFormats:" + colorFormat);
                    break;
                }
            }
            if (colorFormat < 0) {

                Logger4.error(LOG_TAG, "Not Found support colorFormats");
            }
        }
    }

    /**
     * 填充空的OutputQueue
     */
    private void fillOutputPool() {
        // Creates exactly queueCapacity frames; stop clears this queue, so prepare has to run
        // again to refill it before frames can flow.
        for (int i = 0; i < queueCapacity; i++) {
            MediaPacket.RawFrame frame = new MediaPacket.RawFrame();
            outputQueue.offer(frame);
        }
    }

    /**
     * 判断是否支持当前的ColorFormat
     */
    private boolean supportsColorFormat(MediaCodec codec, String mime) {
        try {
            // Compares against the current colorFormat field; an IllegalStateException from the
            // codec is logged and counts as unsupported.
            int[] colorFormats = codec.getCodecInfo().getCapabilitiesForType(mime).colorFormats;
            for (int format : colorFormats) {
                if (format == colorFormat) {
                    return true;
                }
            }
        } catch (IllegalStateException exception) {
            Logger4.debug(LOG_TAG, exception.getMessage());
        }
        return false;
    }

    /**
     * True only for models starting with the checked five-character prefix whose sixth character,
     * after spaces are removed, is a digit below 6; for example a model reading that prefix then "
     * 4" gives version 4 and so true.
     */
    private boolean needSoftwareCodec() {
        String model = Build.MODEL;
        boolean result = false;
        if (model.startsWith("Pixel")) {
            // substring(5, 6) throws if the space-stripped model is exactly five characters, and a
            // non-digit makes parsing fail, leaving version -1 and so true.
            String index = model.replace(" ", "").substring(5, 6);
            int version = -1;
            try {
                version = Integer.parseInt(index);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            Logger4.debug(LOG_TAG, "needUseSoftwareCodec:" + model + ", version = " + version);
            if (version < 6) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 重置时间戳
     */
    private void resetTimestamps() {
        // Reverts to the unset values reported before any frame has arrived or been output.
        startTime = 0;
        lastReceivedTime = -1;
        lastOutputTime = -1;
    }

    /**
     * 找到对应的CodecInfo(优先支持YUV420P/YUV420SP的编码器,否则OMX.google.h264.encoder)
     */
    private MediaCodecInfo findEncoderInfo(String mime) {
        // Remembers the named software encoder when seen but keeps scanning; the first other
        // encoder listing the mime with planar or semi-planar input wins and also sets
        // colorFormat. Only when none qualifies is the remembered encoder returned with planar
        // input; null means neither was found.
        MediaCodecInfo mediaCodecInfo = null;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            android.media.MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            String codecName = codecInfo.getName();

            if (codecName.equals("OMX.google.h264.encoder")) {
                mediaCodecInfo = codecInfo;
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String t : types) {
                if (t.equalsIgnoreCase(mime)) {
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                            .getCapabilitiesForType(mime);
                    for (int j = 0; j < capabilities.colorFormats.length; j++) {
                        if (capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                            colorFormat = capabilities.colorFormats[j];
                            return codecInfo;
                        } else if (capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                            colorFormat = capabilities.colorFormats[j];
                            return codecInfo;
                        }
                    }
                }
            }
        }
        if (mediaCodecInfo != null) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            return mediaCodecInfo;
        }
        return null;
    }

    /**
     * 发送AVC码流的sps/pps/...(帧头)到encode
     */
    private void sendAvcConfig(ByteBuffer encodedData) {
        {
            // Reads the H.264 NAL unit type from the byte after a four-byte start code; type 7 is
            // a sequence parameter set, so this only reacts to buffers that begin with one.
            int index = (encodedData.get(4) & 0x1F);
            // ByteBuffer.equals compares the remaining bytes, so an identical repeat of the stored
            // set is skipped while any differing set is forwarded each time it appears.
            if   ( index == 7 && !encodedData.equals(avcParamSets))
            {
                if (avcParamSets == null)
                {
                    avcParamSets = ByteBuffer.allocateDirect(encodedData.capacity());
                    encodedData.rewind();
                    // The rewinds restore encodedData's position after the copy so the sendFrame
                    // calls below still see the whole buffer; flip readies the copy for later
                    // comparisons.
                    avcParamSets.put(encodedData); encodedData.rewind(); avcParamSets.flip();
                }
                Logger4.debug(LOG_TAG, "H.264:find new sps pps head, send width*height to JNI MUX layer with type 2");

                // In this call the size, offset and time slots carry width, 0 and height, and type
                // 2 marks a header as opposed to type 1 used for frames.
                TVUEngine.getInstance().sendFrame(encodedData, videoWidth, 0, videoHeight, 2, CODEC_AVC);
                // Native recording is started only when both recording flags are 1, right after
                // the header is sent.
                if (AppSettings.recordingEnabled == 1 && AppSettings.localRecordingEnabled == 1)
                    TVUEngine.getInstance().native_recording_start();
            }

        }
    }

    /**
     * 发送HEVC码流的sps/pps/...(帧头)到encode
     */
    private void sendHevcConfig(ByteBuffer encodedData) {
        {
            // H.265 NAL headers keep the type in bits 1 to 6 of the first header byte; type 32 is
            // a video parameter set, which leads the header group.
            int type = (encodedData.get(4) >> 1) & 0x3F;
            if(    (type == 32)
                    && !encodedData.equals(hevcParamSets)) {
                if (hevcParamSets == null) {
                    hevcParamSets = ByteBuffer.allocateDirect(encodedData.capacity());
                    encodedData.rewind();
                    hevcParamSets.put(encodedData);
                    encodedData.rewind();
                    hevcParamSets.flip();
                }

                Logger4.debug(LOG_TAG, "HEVC:find new vps sps pps head, send width*height to JNI MUX layer with type 2");

                TVUEngine.getInstance().sendFrame(encodedData, videoWidth, 0, videoHeight, 2, CODEC_HEVC);
                if (AppSettings.recordingEnabled == 1 && AppSettings.localRecordingEnabled == 1)
                    TVUEngine.getInstance().native_recording_start();
            }
        }
    }

    public static void setStartTime(long time) {
        startTime = time;
    }

    public static void setLastReceivedTime(long time) {
        lastReceivedTime = time;
    }

    public static void setLastOutputTime(long time) {
        lastOutputTime = time;
    }

    private void updateStartTime(long presentationTimeUs) {
        // Example: at wall clock 10,000,000 ms with a presentation time of 2,000,000 us, startTime
        // becomes 9,998,000 ms.
        startTime = System.currentTimeMillis() - presentationTimeUs/1000;
    }

    /**
     * Consumer side of the frame queues: runs until encoding is cleared, encoding one frame at a
     * time on its own thread.
     */
    private class EncoderThread extends Thread {

        public EncoderThread() {
            super("encoder-thread");
        }

        @Override
        public void run() {
            while (isRunning(CodecVideoRecorder.this)) {
                try {
                    // The 20 ms poll timeout lets the loop notice a cleared encoding flag quickly,
                    // so the join in stop does not hang on an empty queue.
                    MediaPacket.RawFrame frame = (MediaPacket.RawFrame) getInputQueue(CodecVideoRecorder.this).poll(20,
                            TimeUnit.MILLISECONDS);

                    if (frame != null) {
                        encodeFrameTask(CodecVideoRecorder.this, frame);
                        // The frame goes back to the pool even when encoding dropped or failed it,
                        // keeping the pool size constant.
                        getOutputQueue(CodecVideoRecorder.this).offer(frame);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static accessors used by EncoderThread to reach the outer instance's state and encoding
     * step.
     */
    static boolean isRunning(CodecVideoRecorder videoEncoder) {
        return videoEncoder.encoding;
    }

    static BlockingQueue getInputQueue(CodecVideoRecorder videoEncoder) {
        return videoEncoder.inputQueue;
    }

    static BlockingQueue getOutputQueue(CodecVideoRecorder videoEncoder) {
        return videoEncoder.outputQueue;
    }

    static void encodeFrameTask(CodecVideoRecorder videoEncoder, MediaPacket.RawFrame frame) {
        videoEncoder.processFrame(frame);
    }

    /**
     * True only when more than 200 MB are free on external storage; any failure reading it counts
     * as false. Example: 4096-byte blocks times 51,200 free blocks is exactly 200 MB, which
     * returns false.
     */
    public static boolean canRecord() {
        boolean ret = true;

        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long availableBytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            long availableMBytes = availableBytes / (1024 * 1024);

            if (availableMBytes <= 200) {
                ret = false;
            }
        } catch (Exception e) {
            Logger4.error(LOG_TAG, "canRecording: exception occur, error = " + e.getMessage());
            ret = false;
        }

        return ret;
    }

    /**
     * Must run after configure, since the encoder's input format, including slice-height, is only
     * reported then; if the key is missing the exception leaves the previous state unchanged.
     */
    private void checkSpecialInputFormat(@NonNull MediaCodec encoder) {
        final MediaFormat format = encoder.getInputFormat();
        try {
            sliceHeight = format.getInteger("slice-height");
            specialInputFormat = sliceHeight > videoHeight && colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            if (specialInputFormat) {
                // Full frame plus the extra luma rows: for 1280x720 with slice height 736 this is
                // 1,382,400 + 16 * 1280 = 1,402,880 bytes.
                convertBuffer = new byte[videoWidth * videoHeight * 3 / 2 + (sliceHeight - videoHeight) * videoWidth];
            }
            Logger4.debug(LOG_TAG, "checkSpecialInputFormat: " + specialInputFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareEncoder(int codecType) {
        {
            String mime;
            if (codecType == CODEC_HEVC) {
                mime = hevcMime;
            } else {
                mime = avcMime;
            }
            Logger4.debug(LOG_TAG, "Prepare encoder:");
            // encoderCount is 1, so this loop configures the single codec in slot 0 and leaves
            // codecIndex at 0.
            for (int i = 0; i < encoderCount; i++) {

                // With audio disabled the codec comes from the model check or the platform's
                // default encoder for the mime; with audio enabled findEncoderInfo picks it and
                // also sets colorFormat.
                if (!audioEnabled) {
                    usingSoftwareCodec = needSoftwareCodec();
                    if (usingSoftwareCodec) {
                        String codecName = selectEncoderName(mime);
                        codecs[i] = AppSettings.createCodecByName(codecName);
                    } else {
                        codecs[i] = AppSettings.createCodecByType(mime);
                    }
                } else {
                    MediaCodecInfo mediaCodecInfo = findEncoderInfo(mime);
                    if (mediaCodecInfo != null) {
                        codecs[i] = AppSettings.createCodecByName(mediaCodecInfo.getName());
                    }
                    String codecName = selectEncoderName(mime);
                    // Relies on codecs[i] having been set above; usingSoftwareCodec is true only
                    // when the chosen name equals the software encoder's name.
                    usingSoftwareCodec = codecName.equals(codecs[i].getName());
                }

                Logger4.debug(LOG_TAG, " " + i + "  " + codecs[i].getName());
                MediaFormat format = MediaFormat.createVideoFormat(mime, videoWidth, videoHeight);
                format.setString(MediaFormat.KEY_MIME, mime);
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                format.setInteger(MediaFormat.KEY_WIDTH, videoWidth);
                format.setInteger(MediaFormat.KEY_HEIGHT, videoHeight);
                // Maximum input size is one YUV 4:2:0 frame: width times height times 3/2 bytes.
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, videoWidth * videoHeight * 3 / 2);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);

                // Without crop mode a color format the codec does not list is replaced by
                // semi-planar; in crop mode the format stays as found and only the cropper type
                // depends on it.
                if (AppSettings.cropEnabled == false) {
                    if (!supportsColorFormat(codecs[i], mime)) {
                        colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    }
                } else {
                    if (ChatSettingView.guideShown) {
                        // Planar input selects the TQ crop type, every other format the UC type.
                        final int type = (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) ?
                                YuvCroper.TYPE_TQ_CROP : YuvCroper.TYPE_UC_CROP;
                        try {
                            yuvCropper = new YuvCroper(type, maxWidth, maxHeight, orientation, audioSampleRate, videoWidth, videoHeight);
                        } catch (Exception e) {
                            Logger4.error(LOG_TAG,"init YuvCropper in prepare: " + e.getMessage());
                        }
                    }
                }
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

                boolean requestIFrame = context.getSharedPreferences("CONFIGURATION",Context.MODE_PRIVATE).getBoolean("REQUEST_IFRAME",true);
                Logger4.debug(LOG_TAG,"request_iframe enable is " + requestIFrame);
                // When on-demand key frames are enabled the interval is set very long, so sync
                // frames come mostly from reset calls.
                iFrameInterval = (requestIFrame)?1800:1;
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,iFrameInterval);
                codecs[i].configure(format, null, null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);

                codecIndex = i;

                // When the media recorder has its own hardware encoder it gets the video format;
                // otherwise it reuses this encoder's output and its key-frame requests are routed
                // to reset.
                if (TvuMediaRecorder.getInstance().useHardwareEncoder()) {
                    TvuMediaRecorder.getInstance().updateVideoFormat(videoWidth, videoHeight, frameRate, colorFormat);
                } else {
                    TvuMediaRecorder.getInstance().setKeyFrameListener(new TvuMediaRecorder.KeyFrameListener() {
                        @Override
                        public void onKeyFrameRequested() {
                            CodecVideoRecorder.this.reset();
                        }
                    });
                }

                Logger4.debug(LOG_TAG, "configure encoder:" + format + ", frameRate = " + getFrameRate());
                // Runs after configure so the reported input format reflects this configuration.
                checkSpecialInputFormat(codecs[i]);
            }
        }
    }

    /**
     * Returns convertBuffer with luma copied to offset 0 and chroma moved to width * sliceHeight,
     * leaving the padded rows between; input of the wrong length, or no buffer, is returned
     * unchanged. Example for 1280x720 with slice height 736: chroma moves from offset 921,600 to
     * 942,080.
     */
    private byte[] convertToSpecialFormat(byte[] array) {
        if (convertBuffer != null) {
            final int start = videoWidth * videoHeight;
            final int start2 = videoWidth * sliceHeight;
            if (array.length == (start + start / 2)) {
                System.arraycopy(array, 0, convertBuffer, 0, start);
                System.arraycopy(array, start, convertBuffer, start2, start / 2);
                return convertBuffer;
            } else {
                Logger4.error(LOG_TAG, "convertToMatchSpecialInputFormat: wrong buffer length:" +
                        array.length + ", required w * h:" + videoWidth + " * " + videoHeight);
            }
        }
        return array;
    }

    /**
     * Counts encoders listing the mime; returns true when at least one exists. For HEVC an encoder
     * whose upper-cased name contains the checked marker sets mtkDetected, and if mtkEnabled is
     * off the method returns false at once, whatever was already counted.
     */
    private Boolean hasEncoder(int codecType) {
        {
            String mime;
            if (codecType == CODEC_HEVC)
                mime = hevcMime;
            else
                mime = avcMime;
            int cnt = 0;
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                android.media.MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (String t : types) {
                    if (t.equalsIgnoreCase(mime)) {
                        MediaCodecInfo.CodecCapabilities capabilities =
                                codecInfo.getCapabilitiesForType(mime);
                        Logger4.debug(LOG_TAG, "dumpSupportedCodecCapabilities: " + codecInfo.getName() +
                                ", " + Arrays.toString(capabilities.colorFormats));

                        if (codecInfo.getName().toUpperCase().contains("MTK") && codecType == CODEC_HEVC) {
                            AppSettings.mtkDetected = true;
                            if (!AppSettings.mtkEnabled) {
                                return false;
                            }
                        }

                        cnt++;
                    }
                }
            }

            return !(cnt == 0);
        }
    }

    /**
     * Runs on the encoder thread: drops out-of-order frames, updates per-second stats, crops,
     * feeds the secondary consumer, queues the data into the codec, then drains every output ready
     * within 2 ms per dequeue.
     */
    private void encodeFrame(MediaPacket.RawFrame frame) {
        if (frame == null) return;
        if (frame.timestamp < lastPresentationTimeUs) {
            Logger4.error(LOG_TAG, "Wrong sequence encode frame: timestamp diff = " +
                    (lastPresentationTimeUs - frame.timestamp));
            return;
        }
        lastPresentationTimeUs = frame.timestamp;

        /**
         * 统计每秒帧数
         */
        long current = System.currentTimeMillis();
        // The frame that closes a window is not counted in either window. Example: 262,144 bytes
        // in one second gives 262,144 * 8 / 1024 = 2048 kbps.
        if (current - lastStatsTime >= 1000) {
            lastStatsTime = current;
            framesPerSecond = frameCounter;
            frameCounter = 0;
            outputBitrateKbps = byteCounter * 8 / 1024;
            byteCounter = 0;
        } else {
            frameCounter++;
        }

        byte[] data = frame.inUseBuffer;

        if (yuvCropper != null) {
            data = yuvCropper.cropFrame(data);
            // A null crop result drops the frame before the codec sees it.
            if (data == null) {
                return;
            }
        }

        // At or below the configured rate every frame passes; above it frames alternate pass,
        // skip, pass, starting with a pass.
        if (getFrameRate() <= ChatSettingView.frameRate || dropToggle == false) {
            dropToggle = true;
            AgoraManager.getInstance().consumeFrame(frame);
        } else {
            dropToggle = false;
            // drop frame for agora if frame rate > configuration
        }

        int index = codecIndex;
        MediaCodec codec = codecs[index];
        if (specialInputFormat) {
            data = convertToSpecialFormat(data);
        }
        try {
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            int inputIndex = codec.dequeueInputBuffer(2000L);
            if (inputIndex >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(inputIndex);
                if (buffer != null) {
                    buffer.rewind();
                    buffer.put(data);
                }
                // The frame timestamp divided by 1000 is what the codec receives as its
                // microsecond presentation time; the whole of data is queued even if the input
                // buffer was null.
                codec.queueInputBuffer(inputIndex, 0, data.length,
                        frame.timestamp / 1000, 0);
            } else {
                Logger4.error(LOG_TAG, "No avaliable input buffer");
            }
        } catch (Exception e) {
            Logger4.error(LOG_TAG, "video encoder getInputBuffers:exception " + e.getMessage());
        }

        try {
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 2000L);
            // A format-change code is forwarded only when the recorder consumes this encoder's
            // output; it, like any negative code, also ends the drain loop, and remaining output
            // is taken on the next frame.
            if (!TvuMediaRecorder.getInstance().useHardwareEncoder() && outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                TvuMediaRecorder.getInstance().updateEncodedVideoFormat(codec.getOutputFormat());
            }
            while (outputIndex >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(outputIndex);
                // Codec-config buffers carry no real presentation time, so they do not move
                // startTime or lastOutputTime.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    updateStartTime(bufferInfo.presentationTimeUs);
                    lastOutputTime = bufferInfo.presentationTimeUs/1000;
                }

                // Integer math: at 30 fps, 1000 / 30 = 33, then / 10 = 3, so a gap of 3 * 20000 =
                // 60,000 us counts as an error; only gaps above one second also request a sync
                // frame.
                int timeUnit = 1000/frameRate/10;
                long gap = bufferInfo.presentationTimeUs - lastOutputTimeUs;
                if ((lastOutputTimeUs != 0) && gap >= timeUnit * 20000) {
                    Logger4.error(LOG_TAG, "encode: timeUs = " + bufferInfo.presentationTimeUs/1000 +
                            ", last time = " + lastOutputTimeUs/1000);
                    errorCount++;
                    if (gap > (1000 * 1000)) {
                        reset();
                    }
                }
                lastOutputTimeUs = bufferInfo.presentationTimeUs;

                // The five-second cadence only applies while recording through this encoder's
                // output; otherwise the timer is disarmed by resetting it to 0.
                if (AppSettings.recordingEnabled == 1 && !TvuMediaRecorder.getInstance().useHardwareEncoder()) {
                    if (lastKeyFrameTimeUs == 0) {
                        lastKeyFrameTimeUs = bufferInfo.presentationTimeUs;
                    } else if (bufferInfo.presentationTimeUs - lastKeyFrameTimeUs >= SYNC_THRESHOLD_US) {
                        reset();
                        lastKeyFrameTimeUs = bufferInfo.presentationTimeUs;
                    }
                } else {
                    lastKeyFrameTimeUs = 0;
                }

                if (buffer != null) {
                    if (GlobalConstant.EngineFlags.enableRawFrameSend) {
                        // Raw sending passes a buffer when raw frames are enabled or when its
                        // flags are exactly the codec-config flag, so header buffers always get
                        // through.
                        if (1 == AppSettings.rawFrameEnabled || MediaCodec.BUFFER_FLAG_CODEC_CONFIG == bufferInfo.flags) {
                            TVUEngine.getInstance().sendRawFrame(buffer, bufferInfo.size, bufferInfo.offset, bufferInfo.presentationTimeUs / 1000, 1, bufferInfo.flags);
                        }
                    } else {
                        // Header detection runs on every output buffer before it is sent, so
                        // parameter sets reach the engine as a type-2 header as well as in the
                        // frame stream.
                        if (codecType == CODEC_HEVC) {
                            sendHevcConfig(buffer);
                        } else {
                            sendAvcConfig(buffer);
                        }

                        TVUEngine.getInstance().sendFrame(buffer, bufferInfo.size, bufferInfo.offset, bufferInfo.presentationTimeUs / 1000, 1, codecType);
                    }
                    byteCounter += bufferInfo.size;
                }

                if (!TvuMediaRecorder.getInstance().useHardwareEncoder()) {
                    // Called for every output buffer, including a null one, before the buffer is
                    // released back to the codec.
                    TvuMediaRecorder.getInstance().onVideoData(buffer, bufferInfo);
                }

                // The buffer must be released after all consumers have read it, since the codec
                // reuses it immediately afterwards.
                codec.releaseOutputBuffer(outputIndex, false);

                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 2000L);
            }
        } catch (Exception e) {
            // Any failure while draining requests a sync frame and counts an error; frames already
            // released are not re-sent.
            reset();
            errorCount++;
            Logger4.error(LOG_TAG, "video encoder getOutputBuffers:exception " + e.getMessage());
        }
    }

    /**
     * After encoding, the first byte of the frame's extraBuffer is set to 1, the same mark encode
     * sets when it drops a frame, so the producer learns the frame has been handled either way.
     */
    private void processFrame(MediaPacket.RawFrame frame) {
        encodeFrame(frame);
        if (frame.extraBuffer != null) {
            frame.extraBuffer[0] = 1;
        }
    }

    public static long getStartTime() {
        return startTime;
    }

    public static long getLastReceivedTime() {
        return lastReceivedTime;
    }

    /**
     * Crop mode looks up the real model, screen recording has no entry (-1), UVC input uses the
     * UVCCamera entry, and every other case uses the Osmo + entry, which is planar, so
     * findColorFormat then skips its scan.
     */
    public int getPredefinedColorFormat() {
        String model = Build.MODEL;
        Logger4.debug(LOG_TAG, "Phone model:[" + model + "]");
        Integer pFormat = null;
        if (AppSettings.cropEnabled)
            pFormat = (Integer) modelColorFormats.get(model);
        else if (DeviceInfo2.getInstance().isScreenRecording()) {
            // no predefined color format
        } else if (AppSettings.uvcCameraEnabled) {
            pFormat = (Integer) modelColorFormats.get("UVCCamera");
        } else {
            pFormat = (Integer) modelColorFormats.get("Osmo +");
        }

        int val = (pFormat != null ? pFormat.intValue() : -1);
        Logger4.debug(LOG_TAG, "Get predefined support color format:" + pFormat + " for phone model:" + model);
        return val;
    }

    /**
     * True only for the standard semi-planar format, not the vendor or packed semi-planar
     * variants.
     */
    public boolean usesSemiPlanarFormat() {
        return (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
    }

    /**
     * Flush and release are tried separately so a failing flush still leads to release.
     */
    public void releaseCodec() {
        MediaCodec codec = codecs[codecIndex];

        if (codec != null) {
            try {
                codec.flush();
            } catch (Exception e) {
                Logger4.error(LOG_TAG, "releaseCodec: flush codec error: " + e.getMessage());
            }

            try {
                codec = codecs[codecIndex];
                if (codec != null) {
                    codec.release();
                }
            } catch (Exception e) {
                Logger4.error(LOG_TAG, "releaseCodec: close codec error: " + e.getMessage());
            } finally {
                // The slot is cleared even if release throws, so encode then returns
                // early.
                codecs[codecIndex] = null;
            }
        }
    }

    /**
     * Keys are Build.MODEL strings plus two pseudo keys, Osmo + and UVCCamera, that
     * getPredefinedColorFormat uses for non-crop cases; one entry maps to surface input.
     */
    public void initModelColorFormats() {
        modelColorFormats.put("GT-I9300", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("MI 2", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("GT-N7100", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("GT-I9500", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("Nexus 7", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("Nexus S", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        modelColorFormats.put("Nexus 5", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("Nexus 4", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("LG-D802", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G9008V", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

        modelColorFormats.put("SM-G9006V", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G9009D", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900A", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900D", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900F", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900H", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900I", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900J", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900K", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900M", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900P", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900R4", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900S", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900T", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900V", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G900W8", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G920F", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G920T", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G925F", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G925I", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-N9005", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-N916L", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("SM-G906S", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("LG-F400K", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("Amazon Tate", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        modelColorFormats.put("H60-L11", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("HM 2A", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        modelColorFormats.put("GLXSS ONE", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);

        modelColorFormats.put("OPPO R9tm", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        modelColorFormats.put("OPPO R9m", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);

        modelColorFormats.put("Osmo +", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        modelColorFormats.put("UVCCamera", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
    }

    /**
     * 重新请求I帧
     */
    @Override
    public void reset() {
        // Asks the running codec for a sync frame at its next output; callers are the key-frame
        // listener, the output gap and five-second checks, and drain errors. Failures, such as a
        // released or null codec, are only logged.
        try {
            Logger4.debug(LOG_TAG, "setIFrameRequest: ");
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            // request sync frame
            codecs[codecIndex].setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();

            Logger4.error(LOG_TAG, "Exception occur in triggerIframe:"
                    + e.getMessage());
        }
    }

    @Override
    public void setZoom(int bitrate) {
        // Shifting by 10 divides by 1024: 2,097,152 bits per second gives 2048 kbps; the full
        // value goes to the codec unchanged.
        targetBitrateKbps = bitrate >> 10;
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        try {
            codecs[codecIndex].setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();

            Logger4.error(LOG_TAG,
                    "Exception occur in setBitrate:" + e.getMessage());
        }
    }

    @Override
    public void setCallback(MediaPacket.RawFrame frame) {
    }

    @Override
    public void encode(MediaPacket.RawFrame frame) {
        // Stamped before the null-codec check, so it reflects arrivals even when no encoder is
        // present.
        lastReceivedTime = System.currentTimeMillis();
        if (codecs[codecIndex] == null) {
            Logger4.error(LOG_TAG, "onReceivedFrame: codec is null.");
            return;
        }

        try {
            // Waits at most 20 ms for a free pooled frame; if the pool stays empty the frame is
            // dropped, counted and marked handled through extraBuffer.
            MediaPacket.RawFrame newFrame = outputQueue.poll(20, TimeUnit.MILLISECONDS);
            if (newFrame == null) {
                Logger4.error(LOG_TAG, "encode too slow");
                PreviewStats.lastDroppedFrames++;
                if (frame.extraBuffer != null) {
                    frame.extraBuffer[0] = 1;
                }
                return;
            }
            {
                // While the conferencing channel is joined with video muted and no screen capture
                // is running, a blank frame replaces the picture but the timing fields still come
                // from the real frame.
                if (AgoraManager.getInstance().isJoinedChannel() && AgoraManager.getInstance().isVideoMuted()
                        && !TVUScreenRecorderService.isCapturing()) {
                    // The blank frame is cached and rebuilt only when the buffer length changes.
                    // Luma is 0 and chroma 128, neutral, giving black: for 640x480, bytes 0 to
                    // 307,199 are 0 and 307,200 to 460,799 are 128.
                    if (blankFrame == null || blankFrame.length != frame.inUseBuffer.length) {
                        blankFrame = new byte[frame.inUseBuffer.length];
                        Arrays.fill(blankFrame, 0, frame.frameWidth * frame.frameHeight, (byte) 0);
                        Arrays.fill(blankFrame, frame.frameWidth * frame.frameHeight, frame.frameWidth * frame.frameHeight * 3 >> 1, (byte) 128);
                    }
                    newFrame.inUseBuffer = blankFrame;
                } else {
                    newFrame.inUseBuffer = frame.inUseBuffer;
                }

                // The pooled frame points at the caller's arrays rather than copies of them.
                newFrame.inputBuffer = frame.inputBuffer;
                newFrame.frameWidth = frame.frameWidth;
                newFrame.frameHeight = frame.frameHeight;
                newFrame.type = frame.type;
                newFrame.colorFormat = frame.colorFormat;
                newFrame.timestamp = frame.timestamp;
                newFrame.extraBuffer = frame.extraBuffer;
            }
            // With a hardware recording encoder the raw frame also goes to the recorder before it
            // is queued here.
            if (AppSettings.recordingEnabled == 1 && TvuMediaRecorder.getInstance().useHardwareEncoder()) {
                TvuMediaRecorder.getInstance().drainRawVideoData(newFrame);
            }

            // A full input queue drops the frame and counts it, like an empty pool.
            if (!inputQueue.offer(newFrame)) {
                Logger4.error(LOG_TAG, "encode too slow");
                PreviewStats.lastDroppedFrames++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger4.error(LOG_TAG, "onReceivedFrame: Exception occur message: " + e.getMessage());
        }
    }

    @Override
    public void setSize(int newWidth, int newHeight) {
        // Odd values round up to even, since 4:2:0 chroma covers 2x2 pixel blocks: 641 becomes
        // 642.
        if (yuvCropper != null) {
            yuvCropper.setCropX( (newWidth % 2 != 0) ? newWidth+1 : newWidth);
            yuvCropper.setCropY( (newHeight % 2 != 0) ? newHeight+1 : newHeight);
        }
    }

    @Override
    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public int getColorFormat() {
        return colorFormat;
    }

    @Override
    public void prepare() {
        // Order matters: the codec type decides the mime used for the color format and encoder
        // setup, and the pool is filled last.
        detectDeviceModelIndex();
        errorCount = 0;
        codecType = CODEC_AVC;
        if (hasEncoder(codecType)) {
            Logger4.debug(LOG_TAG, "support H.264");
        }
        // HEVC is used when an HEVC encoder was reported or the marked vendor encoder is allowed,
        // and only while h265Enabled is set; otherwise AVC stays.
        AppSettings.hevcSupported = hasEncoder(CODEC_HEVC);
        if ((AppSettings.hevcSupported || (AppSettings.mtkDetected && AppSettings.mtkEnabled))
                && AppSettings.h265Enabled) {
            Logger4.debug(LOG_TAG, "The Device support H.265 or enable QCOM And MTK");
            codecType = CODEC_HEVC;
        }

        Logger4.debug(LOG_TAG, "Codec Type is " + codecType);
        // One 4:2:0 frame at the maximum size: 1920x1080 gives 3,110,400 bytes.
        frameSize = maxWidth * maxHeight * 3 / 2;

        // With audio enabled the color format comes from findEncoderInfo inside prepareEncoder
        // instead.
        if (!audioEnabled) {
            findColorFormat(codecType);
        }
        prepareEncoder(codecType);
        if (AppSettings.resumeLowFpsCheck) {
            PreviewStats.resolutionCheckDisabled = false;
        }
        fillOutputPool();
    }

    @Override
    public void start() {
        Logger4.debug(LOG_TAG, "set Camera to OnAir");

        Logger4.debug(LOG_TAG, "get codec index :" + codecIndex);
        // The codec must be started before the thread, since the first queued frame goes straight
        // to it.
        codecs[codecIndex].start();
        resetTimestamps();
        // Sends the codec type, size, frame rate and key-frame interval to the engine before any
        // frame is produced.
        TVUEngine.getInstance().setVideoRawFrameFormat(codecType, videoWidth, videoHeight, frameRate, iFrameInterval);
        encoding = true;
        encoderThread.start();
        running.set(true);
        dropToggle = false;
    }

    @Override
    public void stop(boolean unprepare) {
        framesPerSecond = 0;
        running.set(false);

        // Clearing the flag before join lets the worker leave its loop within one 20 ms poll.
        encoding = false;
        try {
            encoderThread.join();
            Logger4.debug(LOG_TAG, "wait video encoder exit successfully");
        } catch (InterruptedException e) {
            e.printStackTrace();
            // set interrupt flag
            Thread.currentThread().interrupt();
        }

        try {
            // The codec is stopped only after the worker has exited, so no encodeFrame call races
            // with it.
            codecs[codecIndex].stop();
            TVUEngine.getInstance().onEncoderStopped();
        } catch (Exception e) {
            Logger4.error(LOG_TAG, "stop video codec exception = " + e.getMessage());
        }

        // Clearing empties the frame pool too, so frames cannot flow again until prepare refills
        // it.
        if(outputQueue!=null){
            outputQueue.clear();
        }
        if(inputQueue!=null){
            inputQueue.clear();
        }
        TVUEngine.getInstance().native_reset_codec();
        // The padding state is cleared here; prepareEncoder recomputes it through
        // checkSpecialInputFormat.
        specialInputFormat = false;

        convertBuffer = null;
        Logger4.debug(LOG_TAG, "set Camera to OffAir");
    }
}
