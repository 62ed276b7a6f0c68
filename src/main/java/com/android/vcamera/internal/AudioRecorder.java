/*
 * Captures stereo 16-bit PCM at 48 kHz from an AudioRecord in 20 ms reads on a capture thread. It
 * can mix in playback, call, remote or second-source audio, then encodes to AAC on an encoder
 * thread and sends the output to the engine and a media recorder. Captured frames go into
 * captureQueue or pipRawQueue, while setAudioData, onRemoteAudio and the playback callbacks feed
 * captureQueue, secondRawQueue or mixQueue; a FrameInfo2's height tags where it came from and
 * width carries a capture index. An AudioDeviceCallback tracks connected devices and moves capture
 * between built-in mic, wired or USB headset and Bluetooth SCO, keeping the choice in static
 * channel state and announcing it through EventBus and a listener. startRecording starts the
 * device callback, record, codec and both threads; stopRecording joins the threads before
 * releasing the record and codec.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.GlobalConstant;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.engine.TVUEngine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.audio.WebRtcAudioTrack;

/**
 * Also receives played-back audio through the WebRTC track callback, which onAudioDataPlayed pairs
 * up and queues for mixing.
 */
public class AudioRecorder implements WebRtcAudioTrack.AudioCallBack {
    private String TAG = "TVUAudioRecorder";
    /**
     * Capture rate in Hz; the timing statistics also divide by it, and with stereo 16-bit PCM one
     * second is 48000 × 4 = 192000 bytes.
     */
    private int sampleRate = 48000;
    private final int channelCount = 2;
    /**
     * Platform minimum from AudioRecord.getMinBufferSize, refreshed by each createAudioRecord; the
     * record itself is built with twice this size.
     */
    private int minBufferSize = 0;
    /**
     * Per-second capture statistics kept by updateStats: frames seen, failed reads, and the summed
     * absolute deviation of frame spacing from 20 ms, in microseconds.
     */
    private long frameCount = 0;
    private long readFailCount = 0;
    private double offsetSum = 0;
    /**
     * Output buffers counted in the current one-second window and that window's wall-clock start;
     * encodeBuffer copies the count into encodeFps at each rollover.
     */
    private int encodeCount = 0;
    private long encodeStatStart = 0;
    private long lastFrameTime = 0;
    private long statWindowStart = 0;
    /**
     * AAC codec set by configureEncoder, started in startRecording and released and nulled in
     * stopRecording; encodeBuffer drops frames while it is null.
     */
    private MediaCodec encoder = null;
    private String mimeType = "audio/mp4a-latm";
    private final int bitrate = 128000;
    private final int maxInputSize = 5;
    private AudioRecord audioRecord;
    /**
     * Frames waiting for plain encoding; capacity 5 holds about 100 ms of 20 ms frames, and offer
     * drops any frame that arrives while it is full.
     */
    private BlockingQueue<MediaPacket.FrameInfo2> captureQueue = new LinkedBlockingQueue(5);
    /**
     * Recycled FrameInfo2 objects: readAudioFrame takes one before each read and the encoder
     * thread returns each frame after encoding it, so steady capture reuses its stereo buffers.
     */
    private BlockingQueue<MediaPacket.FrameInfo2> bufferPool = new LinkedBlockingQueue(5);
    /**
     * capturing keeps CaptureThread reading and started keeps EncoderThread running; clearing
     * either ends that loop after its current pass.
     */
    private boolean capturing = false;
    public boolean started = false;
    /**
     * Reused by every dequeueOutputBuffer call, so its fields describe only the buffer index most
     * recently returned.
     */
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final EncoderThread encoderThread = new EncoderThread();
    /**
     * Running capture index written into each frame's width; stopRecording resets it to 0.
     */
    private int frameIndex = 0;
    /**
     * Time of the last level report, in the microsecond units updateLevel receives.
     */
    private long lastLevelTime = 0;
    private final int queueCapacity = 5;
    /**
     * pipRawQueue holds own captured frames while a second source is active; secondRawQueue holds
     * that source's frames from setAudioData while PiP or PbP is on. mixAndEncodePending pairs the
     * two.
     */
    private BlockingQueue<MediaPacket.FrameInfo2> pipRawQueue = new LinkedBlockingQueue(5);
    private BlockingQueue<MediaPacket.FrameInfo2> secondRawQueue = new LinkedBlockingQueue(5);
    private final int secondQueueCapacity = 5;
    /**
     * Playback, call or remote frames waiting to be mixed into captured audio; encodeBuffer takes
     * at most one per encoded frame.
     */
    private BlockingQueue<MediaPacket.FrameInfo2> mixQueue = new LinkedBlockingQueue(5);
    /**
     * Channel keys for inputs currently in use; the device callback compares against it to detect
     * headset and Bluetooth inputs that are new or gone.
     */
    private Set<String> activeChannels = new HashSet(3);
    private CaptureThread captureThread;
    /**
     * Timestamp in ns of the last successful read, or -1 before the first, used to keep capture
     * timestamps from going backwards.
     */
    private long lastCaptureTime = -1;
    private long captureStatStart = 0;
    /**
     * Written by the capture thread and read through getters from other threads, hence volatile;
     * the first read's time and byte count anchor the drift estimate in updateCaptureDebug.
     */
    private volatile long totalBytes = 0;
    private volatile long firstCaptureTime = -1;
    private volatile long lastCaptureTimestamp = -1;
    private volatile int firstReadBytes = 0;
    private volatile long captureDiffMs = 0;
    /**
     * Encode timing fields; the presentation times are microseconds taken from the codec's output
     * buffers.
     */
    private volatile long firstEncodeTime = -1;
    private volatile long lastEncodeTime = -1;
    private volatile long encodedFrameCount = 0;
    private volatile long encodeDiffMs = 0;
    private long encodeDebugStatStart = 0;
    private volatile String captureDebugSummary = "";
    private volatile String encodeDebugSummary = "";
    /**
     * False until the first onAudioDevicesAdded after startRecording; compareAndSet lets exactly
     * that call apply the pending preferred channel.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private AudioDeviceCallback deviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            super.onAudioDevicesAdded(addedDevices);
            // inputDevices gets every added device and sourceDevices only inputs; the contains
            // checks keep a device from being listed twice across callbacks.
            for (AudioDeviceInfo device : addedDevices) {
                Logger3.debug(AudioRecorder.this.TAG, "onAudioDevicesAdded: " + AudioRecorder.this.describeDevice(device));
                if (!AudioRecorder.this.inputDevices.contains(device)) {
                    AudioRecorder.this.inputDevices.add(device);
                }
                if (device.isSource() && !AudioRecorder.this.sourceDevices.contains(device)) {
                    AudioRecorder.this.sourceDevices.add(device);
                }
            }
            // startRecording resets the flag, so this branch runs once per start: it announces the
            // device set and tries the saved preference.
            boolean initStatus = AudioRecorder.this.initialized.compareAndSet(false, true);
            if (initStatus) {
                AudioRecorder.this.notifyAudioDeviceChanged();
                // When the saved preference is applied, the automatic switching below is skipped
                // for this call.
                if (AudioRecorder.this.switchToPendingChannel()) {
                    return;
                }
            }
            // A headset input that is present but not yet active is switched to, and on later
            // callbacks this hot-plug also clears the saved preference. If a headset and a
            // Bluetooth input arrive in one call, the Bluetooth step runs second and leaves
            // currentChannel at CHANNEL_BLUETOOTH.
            boolean headsetPlugged = AudioRecorder.this.hasHeadsetInput();
            if (!AudioRecorder.this.activeChannels.contains(AudioRecorder.CHANNEL_HEADSET) && headsetPlugged) {
                AudioRecorder.this.onHeadsetPlugged();
                if (!initStatus) {
                    AudioRecorder.preferredChannel = null;
                }
            }
            boolean bluetoothPlugged = AudioRecorder.this.hasBluetoothInput();
            if (!AudioRecorder.this.activeChannels.contains(AudioRecorder.CHANNEL_BLUETOOTH) && bluetoothPlugged) {
                AudioRecorder.this.enableBluetoothIfNeeded();
                if (!initStatus) {
                    AudioRecorder.preferredChannel = null;
                }
            }
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            super.onAudioDevicesRemoved(removedDevices);
            Logger3.debug(AudioRecorder.this.TAG, "onAudioDevicesRemoved: " + removedDevices.length);
            // Devices leave both lists before the presence checks, so a channel is abandoned only
            // when no input of its kind remains; unplugging one of two USB inputs keeps the
            // headset channel.
            List removedList = Arrays.asList(removedDevices);
            AudioRecorder.this.inputDevices.removeAll(removedList);
            AudioRecorder.this.sourceDevices.removeAll(removedList);
            boolean headsetPlugged = AudioRecorder.this.hasHeadsetInput();
            if (AudioRecorder.this.activeChannels.contains(AudioRecorder.CHANNEL_HEADSET) && !headsetPlugged) {
                AudioRecorder.this.onHeadsetUnplugged();
            }
            boolean bluetoothPlugged = AudioRecorder.this.hasBluetoothInput();
            if (AudioRecorder.this.activeChannels.contains(AudioRecorder.CHANNEL_BLUETOOTH) && !bluetoothPlugged) {
                AudioRecorder.this.stopBluetoothSco();
            }
        }
    };
    /**
     * Every device reported by the callback, sources and sinks alike; the presence checks filter
     * on isSource themselves.
     */
    private List<AudioDeviceInfo> inputDevices = new ArrayList();
    private List<AudioDeviceInfo> sourceDevices = new ArrayList();
    /**
     * Per-second capture figures published by updateStats for readers outside this class;
     * avgOffsetMs is averaged from the microsecond deviations.
     */
    public static long lastFrameCount = 0;
    public static long lastReadFailCount = 0;
    public static double avgOffsetMs = 0.0d;
    /**
     * Five seconds between refreshes of the capture and encode debug summaries.
     */
    private static final long STAT_INTERVAL_NANOS = 5000000000L;
    /**
     * Samples per AAC frame; updateEncodeDebug uses the same value inline as 1024000 to get
     * milliseconds.
     */
    private static final int SAMPLES_PER_AAC_FRAME = 1024;
    /**
     * queueSize is the capture queue length seen by the encoder thread on each pass; encodeFps is
     * the output buffer count of the last full second.
     */
    public static int queueSize = 0;
    public static int encodeFps = 0;
    /**
     * 0 until enableEchoCanceler runs into a problem: 1 not available, 2 creation failed, 3
     * setEnabled returned a non-zero code.
     */
    public static int echoCancelerStatus = 0;
    public static boolean echoCancelerEnabled = false;
    /**
     * 3840 bytes is 960 stereo 16-bit sample frames, 20 ms at 48 kHz; the capture loop, encoder
     * input size and buffer pool use the same number literally.
     */
    public static final int BUFFER_BYTES = 3840;
    public static final String CHANNEL_MIC = "channel_mic";
    public static final String CHANNEL_HEADSET = "channel_headset";
    public static final String CHANNEL_BLUETOOTH = "channel_bluetooth";
    /**
     * Static, so the selected route is shared by every instance; each enable method sets it before
     * changing the route.
     */
    private static String currentChannel = CHANNEL_MIC;
    /**
     * Set when this code turns Bluetooth routing on; stopBluetoothSco does nothing unless it is
     * set.
     */
    public static boolean bluetoothScoOn = false;
    /**
     * Channel chosen through setPreferredChannel; switchToPendingChannel applies it on the first
     * device callback after startRecording, and it is cleared when its device goes away or a later
     * hot-plug switches the route.
     */
    private static String preferredChannel = null;
    private static final SparseArray<String> usbVendorNames = new SparseArray<>();
    /**
     * True between a successful start and stopRecording.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Mono copies of each non-failed capture; static and bounded at 5, so when it is not drained
     * offer fails and new copies are dropped.
     */
    public static BlockingQueue<MediaPacket.FrameInfo2> rawAudioQueue = new LinkedBlockingQueue(5);
    /**
     * Last accepted input timestamp, in the microsecond units of ptsUs; encodeBuffer rejects any
     * frame older than this.
     */
    private long lastEncodeMs = 0;
    /**
     * Set while a headset is routed in stereo mode; enableMic then pins the built-in stereo mic
     * instead of clearing the preferred device.
     */
    private boolean headsetRouted = false;
    /**
     * Session of the current record, which the echo canceler, noise suppressor and gain control
     * attach to.
     */
    private int audioSessionId;
    private Context context;
    private AudioManager audioManager;
    private NoiseSuppressor noiseSuppressor;
    private AcousticEchoCanceler echoCanceler;
    private AutomaticGainControl gainControl;
    /**
     * Scratch for onAudioDataPlayed: two consecutive playback buffers, their concatenation, and
     * which of the two the next buffer fills.
     */
    private byte[] leftPcm;
    private byte[] rightPcm;
    private byte[] mixedPcm;
    private boolean leftFirst;
    private AudioLevelMonitor.VolumeListener volumeListener;
    private StatusListener2 channelListener;

    static {
        usbVendorNames.put(11427, "DJI Technology Co., Ltd.");
        usbVendorNames.put(6647, "R\u00d8DE ");
        usbVendorNames.put(13885, "Shenzhen BoYa Precision Technology Co., Ltd");
    }

    /**
     * Encodes one frame while a second source is active, mixing the second-source frame with our
     * own capture when both arrive in time.
     */
    private void mixAndEncodePending() {
        try {
            // Each poll waits up to 20 ms, so a call with both queues empty blocks about 45 ms
            // counting the sleep below.
            MediaPacket.FrameInfo2 pipFrame = this.secondRawQueue.poll(20, TimeUnit.MILLISECONDS);
            MediaPacket.FrameInfo2 secondaryFrame = this.pipRawQueue.poll(20, TimeUnit.MILLISECONDS);
            if (pipFrame != null && secondaryFrame != null) {
                // Frames in secondRawQueue are tagged height 2 by setAudioData; the tag picks
                // which side the mixer treats as left.
                boolean pipLeft = pipFrame.height == 2;
                byte[] mixed = MultiAudioMixer.getInstance().mixAudioWithGain(secondaryFrame.data, pipFrame.data, pipLeft);
                if (mixed == null) {
                    Logger3.error(this.TAG, "handlePIPAudio: " + pipFrame.data.length + ",    " + secondaryFrame.data.length);
                    return;
                } else {
                    // The mix replaces pipFrame's data, so it keeps that frame's timestamp and
                    // goes through encodeBuffer, where a mixQueue frame can still be added.
                    pipFrame.data = mixed;
                    encodeBuffer(pipFrame);
                    return;
                }
            } else if (secondaryFrame == null) {
                if (pipFrame != null) {
                    encodeBuffer(pipFrame);
                    return;
                } else {
                    Thread.sleep(5L);
                    return;
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channel count of the live record, 2 for the stereo setup used here, or 0 when no record
     * exists.
     */
    public int getChannelCount() {
        if (this.audioRecord != null) {
            return this.audioRecord.getChannelCount();
        }
        return 0;
    }

    /**
     * Reports the device the record is actually routed to; e.g. a routed built-in mic gives "mic"
     * even while currentChannel is the headset.
     */
    public String getRoutedChannelLabel() {
        if (this.audioRecord != null) {
            AudioDeviceInfo routed = this.audioRecord.getRoutedDevice();
            if (routed != null) {
                int type = routed.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                    return "headphone";
                }
                if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    return "bluetooth";
                }
                if (type == AudioDeviceInfo.TYPE_USB_DEVICE || type == AudioDeviceInfo.TYPE_USB_ACCESSORY) {
                    return "usb";
                }
                if (type == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                    return "mic";
                }
                if (type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    return "usb";
                }
            }
        }
        // Without a record or routed device, or for a routed type not listed above, the label
        // follows the selected channel instead.
        if (CHANNEL_BLUETOOTH.equals(currentChannel)) {
            return "bluetooth";
        }
        if (CHANNEL_HEADSET.equals(currentChannel)) {
            return "headphone";
        }
        return "mic";
    }

    public static String getCurrentChannel() {
        return currentChannel;
    }

    public static String getCurrentChannelName() {
        return currentChannel;
    }

    /**
     * Returns the live set, so callers see later changes and any change they make affects routing.
     */
    public Set<String> getActiveChannelSet() {
        return this.activeChannels;
    }

    /**
     * Returns the live list kept by the device callback.
     */
    public List<AudioDeviceInfo> getSourceDeviceList() {
        return this.sourceDevices;
    }

    /**
     * EventBus payload: the selected channel key and, for each available channel, the product name
     * of its input.
     */
    public static class DeviceChangeEvent {
        private final String channel;
        private final Map<String, String> devices;

        /**
         * Stores the map as given; notifyAudioDeviceChanged builds a fresh map for each event.
         */
        public DeviceChangeEvent(String selectedChannel, Map<String, String> planDesc) {
            this.channel = selectedChannel;
            this.devices = planDesc;
        }

        public String getChannel() {
            return this.channel;
        }

        public Map<String, String> getDevices() {
            return this.devices;
        }
    }

    /**
     * Always records 48000 Hz stereo 16-bit PCM. In preview mode or with stopCameraOnSwitch, the
     * source is DEFAULT and the mode is set to MODE_NORMAL. Otherwise the source is
     * VOICE_COMMUNICATION.
     * Without an AudioManager, nothing else is set up.
     */
    public AudioRecorder(Context context, boolean usePreviewMode) {
        this.context = context;
        boolean stereoEnabled = usePreviewMode || ChatSettingView.stopCameraOnSwitch;
        Logger3.error(this.TAG, "TVUAudioRecorder: " + usePreviewMode + " , " + ChatSettingView.stopCameraOnSwitch);
        int audioSource = stereoEnabled ? MediaRecorder.AudioSource.DEFAULT : MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        int sampleRate = this.sampleRate;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (this.audioManager == null) {
            return;
        }
        if (stereoEnabled) {
            this.audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // Stereo encoding is enabled in both source modes.
        TVUEngine.getInstance().setEnableStereoEncode(true);
        createAudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // Max input size 3840 matches one 20 ms stereo capture frame, which encodeBuffer queues as
        // a single input.
        configureEncoder(this.mimeType, sampleRate, 2, 128000, 3840);
        // startRecording attaches effects to this session id; refreshAudioEffects re-reads it
        // after the record is replaced.
        this.audioSessionId = this.audioRecord.getAudioSessionId();
        MediaMindManager.getInstance().setVideoParams(128000, sampleRate, 12);
    }

    /**
     * Offers five fresh frames; the pool holds at most five, so entries already present make the
     * extra offers fail and those frames are discarded.
     */
    private void fillBufferPool(int mBytes) {
        for (int i = 0; i < 5; i++) {
            MediaPacket.FrameInfo2 info = new MediaPacket.FrameInfo2();
            info.data = new byte[mBytes];
            this.bufferPool.offer(info);
        }
    }

    /**
     * Hands the device to the live record and returns its result; false without a record. A record
     * created later by restartAudioRecorder starts without this preference.
     */
    public boolean setPreferredDevice(AudioDeviceInfo info) {
        if (this.audioRecord != null) {
            boolean status = this.audioRecord.setPreferredDevice(info);
            Logger3.debug(this.TAG, "setPreferredDevice: info == " + describeDevice(info));
            return status;
        }
        return false;
    }

    public AudioDeviceInfo getPreferredDevice() {
        if (this.audioRecord != null) {
            AudioDeviceInfo info = this.audioRecord.getPreferredDevice();
            Logger3.debug(this.TAG, "getPreferredDevice: info == " + describeDevice(info));
            return info;
        }
        return null;
    }

    /**
     * Pins the record to the stereo built-in mic from findBuiltInMicDevice; with no such device or
     * no record nothing changes.
     */
    private void setPreferredBuiltInDevice() {
        AudioDeviceInfo device = findBuiltInMicDevice();
        if (device != null && this.audioRecord != null) {
            this.audioRecord.setPreferredDevice(device);
            Logger3.debug(this.TAG, "setPreferredDevice: " + device);
        }
    }

    /**
     * Passing null returns the record to default routing.
     */
    private void clearPreferredDevice() {
        if (this.audioRecord != null) {
            this.audioRecord.setPreferredDevice(null);
            Logger3.debug(this.TAG, "clearPreferredDevice: ");
        }
    }

    /**
     * Empty string when there is no record, no routed device or no product name.
     */
    public String getRoutedProductName() {
        if (this.audioRecord != null) {
            AudioDeviceInfo routedDevice = this.audioRecord.getRoutedDevice();
            if (routedDevice != null && routedDevice.getProductName() != null) {
                return routedDevice.getProductName().toString();
            }
            return "";
        }
        return "";
    }

    /**
     * Scans for a built-in mic source listing 2 among its channel counts; the loop never stops
     * early, so with several matches the last wins, and null means none.
     */
    public AudioDeviceInfo findBuiltInMicDevice() {
        AudioDeviceInfo device = null;
        for (AudioDeviceInfo it : this.inputDevices) {
            if (it.isSource()) {
                Logger3.debug(this.TAG, "setBuiltInDevice: " + describeDevice(it));
                if (it.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                    for (int chm : it.getChannelCounts()) {
                        if (2 == chm) {
                            device = it;
                        }
                    }
                }
            }
        }
        return device;
    }

    /**
     * One-line description of a device for the logs; null gives "null".
     */
    public String describeDevice(AudioDeviceInfo info) {
        if (info == null) {
            return "null";
        }
        return "info = id: " + info.getId() + ", isSource: " + info.isSource() + ", isSink: " + info.isSink() + ", productName: " + info.getProductName() + ", type: " + info.getType() + ", sampleRates: " + Arrays.toString(info.getSampleRates()) + ", getChannelCounts: " + Arrays.toString(info.getChannelCounts()) + ", getChannelMasks: " + Arrays.toString(info.getChannelMasks());
    }

    /**
     * Shorter routed-device text appended to getDebugInfo; empty when no record exists.
     */
    private String describeRoutedDevice() {
        if (this.audioRecord == null) {
            return "";
        }
        AudioDeviceInfo routed = this.audioRecord.getRoutedDevice();
        return routed != null ? "current device info = id: " + routed.getId() + ", productName: " + routed.getProductName() + ", type: " + routed.getType() + ", getChannelCounts: " + Arrays.toString(routed.getChannelCounts()) + ", getChannelMasks: " + Arrays.toString(routed.getChannelMasks()) : null;
    }

    /**
     * USB devices and USB headsets count as headsets along with wired ones, so a USB input drives
     * the headset channel.
     */
    public boolean isHeadsetDevice(AudioDeviceInfo device) {
        if (device == null) {
            return false;
        }
        return device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE || device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET;
    }

    /**
     * Bluetooth covers SCO, A2DP and the BLE headset and speaker types.
     */
    public boolean isBluetoothDevice(AudioDeviceInfo device) {
        if (device == null) {
            return false;
        }
        return device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET || device.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER;
    }

    /**
     * Only source entries count, so headphones without a mic do not make the headset channel
     * available.
     */
    private boolean hasHeadsetInput() {
        for (AudioDeviceInfo info : this.inputDevices) {
            if (info.isSource() && isHeadsetDevice(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only source entries count, so a Bluetooth output alone does not make the Bluetooth channel
     * available.
     */
    private boolean hasBluetoothInput() {
        for (AudioDeviceInfo info : this.inputDevices) {
            if (info.isSource() && isBluetoothDevice(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the stereo preference is set and AppSettings does not disable it, or when
     * stopCameraOnSwitch is set; with the preference off but stopCameraOnSwitch on it still
     * returns true. It is read on every call, so a settings change affects the next switch.
     */
    private boolean isStereoMode() {
        if (!AppSettings.disableStereoPref && PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.str_key_stereo_mode_pref), false)) {
            return true;
        }
        return ChatSettingView.stopCameraOnSwitch;
    }

    /**
     * Turns every route flag off before a new route is applied; setAudioMode skips the mode change
     * in stereo mode. Pending mix frames are discarded, so audio queued under the old route is not
     * mixed into the new one.
     */
    private void resetAudioRoute(AudioManager am) {
        if (am != null) {
            setAudioMode(AudioManager.MODE_NORMAL);
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
            am.setSpeakerphoneOn(false);
            am.setWiredHeadsetOn(false);
        }
        clearMixQueue();
    }

    /**
     * In stereo mode the mode is never changed here; only the constructor and reinitAudioRecord
     * set MODE_NORMAL directly.
     */
    private void setAudioMode(int mode) {
        if (this.audioManager == null || isStereoMode()) {
            return;
        }
        Logger3.debug(this.TAG, "setAudioMode: " + mode);
        this.audioManager.setMode(mode);
    }

    public void adjustVolume(boolean isClose, boolean isBluetooth) {
        if (this.audioManager != null) {
            // Raises one step for bluetooth and lowers one step otherwise.
            this.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, isBluetooth ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Selects the headset channel: state first, then a full route reset, then mode and source
     * setup, then a DeviceChangeEvent.
     */
    public void enableWireHeadset() {
        currentChannel = CHANNEL_HEADSET;
        resetAudioRoute(this.audioManager);
        // In stereo mode, only the preferred device is cleared, so the record follows default
        // routing. Otherwise the code uses MODE_IN_COMMUNICATION and the VOICE_COMMUNICATION
        // source.
        if (isStereoMode()) {
            clearPreferredDevice();
        } else {
            setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
            this.audioManager.setWiredHeadsetOn(true);
            if (this.audioRecord != null) {
                // With rate, layout and format kept, this restarts the record only if its source
                // is not already VOICE_COMMUNICATION.
                restartRecorderIfNeeded(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            }
        }
        Logger3.debug(this.TAG, "enableWireHeadSet: mCurrentAudioChannel = " + currentChannel);
        notifyAudioDeviceChanged();
    }

    /**
     * Selects the mic channel; every branch resets the route first, which also stops any Bluetooth
     * SCO.
     */
    public void enableMic() {
        currentChannel = CHANNEL_MIC;
        // With a UVC camera connected the default route is restored and the speaker is left off.
        if (UvcCameraManager.getInstance().isConnected()) {
            enableDefaultRoute();
            Logger3.debug(this.TAG, "enableUVCSource: ");
        } else {
            if (isStereoMode()) {
                // While a headset is routed, the built-in stereo mic is pinned explicitly;
                // otherwise the preference is cleared and default routing applies. The speaker is
                // turned on either way.
                if (this.headsetRouted) {
                    setPreferredBuiltInDevice();
                    resetAudioRoute(this.audioManager);
                    setSpeakerOn(true);
                    Logger3.debug(this.TAG, "enableSpeaker: HEADSET");
                } else {
                    clearPreferredDevice();
                    resetAudioRoute(this.audioManager);
                    setSpeakerOn(true);
                    Logger3.debug(this.TAG, "enableSpeaker: UNPLUGGED");
                }
            } else {
                resetAudioRoute(this.audioManager);
                setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
                setSpeakerOn(true);
                Logger3.debug(this.TAG, "enableSpeaker: " + this.audioManager.isSpeakerphoneOn());
            }
            // In stereo mode this returns without restarting, so the record keeps its source.
            restartRecorderIfNeeded(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        }
        notifyAudioDeviceChanged();
    }

    /**
     * Leaves currentChannel as it is; enableMic sets it before calling here.
     */
    public void enableDefaultRoute() {
        resetAudioRoute(this.audioManager);
        setAudioMode(AudioManager.MODE_NORMAL);
        if (this.audioRecord != null) {
            restartRecorderIfNeeded(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        }
    }

    public void enableBluetooth() {
        currentChannel = CHANNEL_BLUETOOTH;
        resetAudioRoute(this.audioManager);
        // For this manufacturer only, communication mode is set before SCO starts. Elsewhere the
        // mode stays at MODE_NORMAL from the reset.
        if (Build.MANUFACTURER.equals("samsung")) {
            setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // SCO is started and then routed on; stopBluetoothSco does not undo these itself but
        // relies on resetAudioRoute in the enable method it calls next.
        this.audioManager.startBluetoothSco();
        this.audioManager.setBluetoothScoOn(true);
        if (this.audioRecord != null) {
            restartRecorderIfNeeded(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        }
        Logger3.debug(this.TAG, "enableBluetooth: mCurrentAudioChannel = " + currentChannel);
        notifyAudioDeviceChanged();
    }

    /**
     * Unlike restartRecorderIfNeeded, this also runs in stereo mode, picking DEFAULT there and
     * VOICE_COMMUNICATION otherwise. Effects are always reattached afterwards, even when the
     * parameters matched and the record was kept.
     */
    public void reinitAudioRecord() {
        synchronized (this) {
            if (this.audioRecord != null) {
                boolean stereoMode = isStereoMode();
                int audioSource = MediaRecorder.AudioSource.DEFAULT;
                if (stereoMode) {
                    this.audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                if (!stereoMode) {
                    audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                }
                int sampleRate = this.audioRecord.getSampleRate();
                int channelConfig = this.audioRecord.getChannelConfiguration();
                int audioFormat = this.audioRecord.getAudioFormat();
                restartAudioRecorder(audioSource, sampleRate, channelConfig, audioFormat);
                refreshAudioEffects();
            }
        }
    }

    /**
     * Changes only the source, copying the other parameters from the current record; does nothing
     * without a record or in stereo mode.
     */
    private void restartRecorderIfNeeded(int audioSource) {
        if (this.audioRecord == null || isStereoMode()) {
            return;
        }
        int sampleRate = this.audioRecord.getSampleRate();
        int channelConfig = this.audioRecord.getChannelConfiguration();
        int audioFormat = this.audioRecord.getAudioFormat();
        restartAudioRecorder(audioSource, sampleRate, channelConfig, audioFormat);
    }

    /**
     * Holds the instance lock for the whole swap. Without RECORD_AUDIO permission it only posts a
     * denial message; without a record or with identical parameters it does nothing.
     */
    private void restartAudioRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        synchronized (this) {
            if (!PermissionHelper.isPermissionGranted(this.context, "android.permission.RECORD_AUDIO")) {
                EventBus bus = EventBusHelper.getInstance().getBus();
                if (bus != null) {
                    bus.post(GlobalConstant.PermissionDeniedMsg.MSG_TYPE_DENY_RECORD_AUDIO_PERMISSION);
                    return;
                }
                return;
            }
            if (this.audioRecord != null) {
                int currentAudioSource = this.audioRecord.getAudioSource();
                int currentSampleRate = this.audioRecord.getSampleRate();
                int currentChannelConfig = this.audioRecord.getChannelConfiguration();
                int currentAudioFormat = this.audioRecord.getAudioFormat();
                if (currentAudioSource != audioSource || currentSampleRate != sampleRate || currentChannelConfig != channelConfig || currentAudioFormat != audioFormat) {
                    Logger3.debug(this.TAG, "restartAudioRecorder: audio source = " + audioSource + ", sampleRate = " + sampleRate + ", channelConfig = " + channelConfig + ", audio format = " + audioFormat);
                    // Stopping the loop and joining the capture thread before stop and release
                    // means no read runs on a record being torn down; queued frames from the old
                    // record are dropped.
                    this.capturing = false;
                    try {
                        this.captureQueue.clear();
                        if (this.captureThread != null) {
                            this.captureThread.join();
                            this.captureThread = null;
                        }
                        this.audioRecord.stop();
                        this.audioRecord.release();
                        this.audioRecord = null;
                        // If the constructor throws, audioRecord stays null, the loop below ends
                        // at once, and the capture thread started afterwards produces 20 ms silent
                        // frames.
                        createAudioRecord(audioSource, sampleRate, channelConfig, audioFormat);
                        int retryCount = 0;
                        // There are up to 10 attempts
                        // 100 ms apart, about 1 s, before giving up with a sticky message. On
                        // giving up, capturing stays false and no capture thread runs.
                        while (this.audioRecord != null && this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            Thread.sleep(100L);
                            retryCount++;
                            if (retryCount >= 10) {
                                if (EventBusHelper.getInstance().getBus() != null) {
                                    EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2("Can not init audio record!"));
                                }
                                this.audioRecord.release();
                                return;
                            } else {
                                Logger3.debug(this.TAG, "restartAudioRecorder: init audioRecorder failed, retry: " + retryCount);
                                this.audioRecord.release();
                                createAudioRecord(audioSource, sampleRate, channelConfig, audioFormat);
                            }
                        }
                        // Recording starts only if the final attempt reached STATE_INITIALIZED.
                        if (this.audioRecord != null && this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                            this.audioRecord.startRecording();
                        }
                        this.capturing = true;
                        this.captureThread = new CaptureThread();
                        this.captureThread.start();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Applies preferredChannel and returns true when it did, so the caller skips automatic
     * switching; false with no preference, a UVC camera connected, or the preferred device absent.
     */
    private boolean switchToPendingChannel() {
        if (preferredChannel == null) {
            return false;
        }
        if (UvcCameraManager.getInstance().isConnected()) {
            return false;
        }
        // Marks the headset as routed before switching, so a mic preference pins the built-in
        // stereo mic instead of clearing the preferred device.
        if (isStereoMode() && hasHeadsetInput()) {
            this.headsetRouted = true;
        }
        switch (preferredChannel) {
            case CHANNEL_HEADSET:
                if (!hasHeadsetInput()) {
                    return false;
                }
                this.activeChannels.add(CHANNEL_HEADSET);
                enableWireHeadset();
                return true;
            // The mic case always succeeds; in stereo mode with a headset present the built-in
            // stereo mic is pinned once more after enableMic.
            case CHANNEL_MIC:
                enableMic();
                if (isStereoMode() && hasHeadsetInput()) {
                    setPreferredBuiltInDevice();
                }
                return true;
            case CHANNEL_BLUETOOTH:
                if (hasBluetoothInput()) {
                    bluetoothScoOn = true;
                    this.activeChannels.add(CHANNEL_BLUETOOTH);
                    enableBluetooth();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Reapplies the selected route only when usePreviewChannel is true; a UVC camera forces the
     * mic route, and with the mic selected and no camera nothing is redone.
     */
    public void onChannelSwitch(boolean usePreviewChannel) {
        if (usePreviewChannel) {
            if (UvcCameraManager.getInstance().isConnected()) {
                enableMic();
            } else if (CHANNEL_BLUETOOTH.equals(currentChannel)) {
                enableBluetooth();
            } else if (CHANNEL_HEADSET.equals(currentChannel)) {
                enableWireHeadset();
            }
        }
    }

    public void setVolumeListener(AudioLevelMonitor.VolumeListener listener) {
        this.volumeListener = listener;
    }

    public void setChannelListener(StatusListener2 listener) {
        this.channelListener = listener;
    }

    /**
     * Stored statically and announced at once, but only applied at the next first device callback
     * after startRecording.
     */
    public void setPreferredChannel(String channel) {
        preferredChannel = channel;
        notifyAudioDeviceChanged();
    }

    public long getCaptureDiffMs() {
        return this.captureDiffMs;
    }

    public long getEncodeDiffMs() {
        return this.encodeDiffMs;
    }

    public String getCaptureDebugSummary() {
        return this.captureDebugSummary;
    }

    public String getEncodeDebugSummary() {
        return this.encodeDebugSummary;
    }

    /**
     * -1 stands for an effect that was never created; without a record only the channel key is
     * returned.
     */
    public String getDebugInfo() {
        if (this.audioRecord != null) {
            int audioSource = this.audioRecord.getAudioSource();
            int sampleRate = this.audioRecord.getSampleRate();
            int channelConfig = this.audioRecord.getChannelConfiguration();
            int audioFormat = this.audioRecord.getAudioFormat();
            StringBuilder append = new StringBuilder().append(getCurrentChannelName()).append(", echo = ");
            Object suppressorState = -1;
            StringBuilder append2 = append.append(this.echoCanceler == null ? -1 : Boolean.valueOf(this.echoCanceler.getEnabled())).append(", suppressor = ");
            if (this.noiseSuppressor != null) {
                suppressorState = Boolean.valueOf(this.noiseSuppressor.getEnabled());
            }
            return append2.append(suppressorState).append(", mode = ").append(this.audioManager.getMode()).append(", speaker on = ").append(this.audioManager.isSpeakerphoneOn()).append(", audio source = ").append(audioSource).append(", sampleRate = ").append(sampleRate).append(", channelConfig = ").append(channelConfig).append(", audio format = ").append(audioFormat).append(", \n ").append(describeRoutedDevice()).toString();
        }
        return getCurrentChannelName();
    }

    /**
     * lastCaptureTimestamp is in ns, so dividing by 1000000 gives ms; -1 before any successful
     * read.
     */
    public long getLastCaptureMs() {
        return this.lastCaptureTimestamp < 0 ? -1L : this.lastCaptureTimestamp / 1000000;
    }

    /**
     * lastEncodeTime is an output presentation time in microseconds, so dividing by 1000 gives ms.
     */
    public long getLastEncodeMs() {
        return this.lastEncodeTime < 0 ? -1L : this.lastEncodeTime / 1000;
    }

    /**
     * Compares the time covered by capture timestamps with the audio duration actually read, at
     * most once every five seconds.
     */
    private void updateCaptureDebug() {
        long now = System.nanoTime();
        if (now - this.captureStatStart < STAT_INTERVAL_NANOS) {
            return;
        }
        this.captureStatStart = now;
        // The first timestamp is taken after the first read, so only later reads fall inside the
        // measured span and the first read's bytes are subtracted.
        long bytesDiff = Math.max(0L, this.totalBytes - this.firstReadBytes);
        // E.g. 956160 bytes at 48000 Hz and 4 bytes per sample frame gives 1000 × 956160 / 192000
        // = 4980 ms.
        long theoreticalCaptureMs = this.sampleRate > 0 ? (1000 * bytesDiff) / (this.sampleRate * 4) : 0L;
        long captureTimestampMs = (this.firstCaptureTime < 0 || this.lastCaptureTimestamp < this.firstCaptureTime) ? 0L : (this.lastCaptureTimestamp - this.firstCaptureTime) / 1000000;
        // readAudioFrame advances each timestamp by at least the duration read, so apart from
        // rounding this diff is zero or more and measures time stamped beyond the audio, such as
        // gaps between reads.
        this.captureDiffMs = captureTimestampMs - theoreticalCaptureMs;
        StringBuilder append = new StringBuilder().append("AudioCaptureDebugSummary: interval").append("{theoreticalMs=").append(theoreticalCaptureMs).append(" captureTimestampMs=").append(captureTimestampMs).append(" diffMs=").append(this.captureDiffMs).append("}");
        this.captureDebugSummary = append.toString();
    }

    /**
     * Compares the span of output presentation times with the duration implied by the number of
     * AAC frames, at most once every five seconds.
     */
    private void updateEncodeDebug() {
        long now = System.nanoTime();
        if (now - this.encodeDebugStatStart < STAT_INTERVAL_NANOS) {
            return;
        }
        this.encodeDebugStatStart = now;
        // N frames span N-1 intervals of 1024 samples; e.g. 235 frames at 48000 Hz give 234 ×
        // 1024000 / 48000 = 4992 ms.
        long theoreticalEncodeMs = this.encodedFrameCount > 1 && this.sampleRate > 0 ? ((this.encodedFrameCount - 1) * 1024000) / this.sampleRate : 0L;
        long encodePtsMs = (this.firstEncodeTime < 0 || this.lastEncodeTime < this.firstEncodeTime) ? 0L : (this.lastEncodeTime - this.firstEncodeTime) / 1000;
        this.encodeDiffMs = encodePtsMs - theoreticalEncodeMs;
        StringBuilder append = new StringBuilder().append("AudioEncodeDebugSummary: interval").append("{theoreticalMs=").append(theoreticalEncodeMs).append(" encodedPtsMs=").append(encodePtsMs).append(" diffMs=").append(this.encodeDiffMs).append("}");
        this.encodeDebugSummary = append.toString();
    }

    /**
     * Restarting the window at now means the first summary appears five seconds after a reset; -1
     * marks the first timestamp as not yet seen.
     */
    private void resetCaptureStats() {
        this.captureStatStart = System.nanoTime();
        this.totalBytes = 0L;
        this.firstCaptureTime = -1L;
        this.lastCaptureTimestamp = -1L;
        this.firstReadBytes = 0;
        this.captureDiffMs = 0L;
        this.captureDebugSummary = "";
    }

    private void resetEncodeStats() {
        this.encodeDebugStatStart = System.nanoTime();
        this.firstEncodeTime = -1L;
        this.lastEncodeTime = -1L;
        this.encodedFrameCount = 0L;
        this.encodeDiffMs = 0L;
        this.encodeDebugSummary = "";
    }

    /**
     * Reports a 0 to 60 volume value to the listener from the loudest positive sample of the
     * stereo buffer.
     */
    private void updateLevel(byte[] buffer, int bytesRead, long ptsMs) {
        // The caller passes the ns timestamp divided by 1000, i.e. microseconds, so 250000 allows
        // one report per 250 ms.
        if (ptsMs - this.lastLevelTime >= 250000) {
            this.lastLevelTime = ptsMs;
            short maxSample = 0;
            for (int i = 0; i < buffer.length; i += 2) {
                // Little-endian 16-bit: the low byte is masked and the high byte keeps its sign;
                // both channels are scanned alike, and negative peaks never raise maxSample.
                short sample = (short) ((buffer[i] & 255) + (buffer[i + 1] << 8));
                if (maxSample < sample) {
                    maxSample = sample;
                }
            }
            // E.g. a peak of 3277 gives 0.1, log10 -1, so -20 - 0.5 = -20.5 truncates to -20 and
            // progress is 40; silence gives -60 and progress 0, full scale gives 0 and progress
            // 60.
            double proportion = (maxSample + 0.0d) / 32767.0d;
            int level = proportion < 1.0E-8d ? -60 : (int) ((Math.log10(proportion) * 20.0d) - 0.5d);
            int progress = (level < -60 || level > 0) ? level > 0 ? 60 : 0 : level + 60;
            if (this.volumeListener != null) {
                this.volumeListener.onVolumeLevel(progress);
            }
        }
    }

    /**
     * Posts the selected channel with the product name of an available source for each channel
     * kind; among several sources of one kind, the last in the list wins.
     */
    private void notifyAudioDeviceChanged() {
        Map audioDevices = new HashMap();
        if (!this.inputDevices.isEmpty()) {
            for (AudioDeviceInfo info : this.inputDevices) {
                if (info.isSource()) {
                    // Built-in mics are checked first, and the three kinds do not overlap, so each
                    // source lands under at most one key.
                    if (info.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                        audioDevices.put(CHANNEL_MIC, String.valueOf(info.getProductName()));
                    } else if (isHeadsetDevice(info)) {
                        audioDevices.put(CHANNEL_HEADSET, String.valueOf(info.getProductName()));
                    } else if (isBluetoothDevice(info)) {
                        audioDevices.put(CHANNEL_BLUETOOTH, String.valueOf(info.getProductName()));
                    }
                }
            }
        }
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            Logger3.debug(this.TAG, "notifyAudioDeviceChanged: ");
            bus.post(new DeviceChangeEvent(currentChannel, audioDevices));
        }
    }

    private void setSpeakerOn(boolean on) {
        if (this.audioManager == null) {
            return;
        }
        this.audioManager.setSpeakerphoneOn(on);
    }

    /**
     * Records a plugged headset and switches to it unless Bluetooth is selected; with a UVC camera
     * connected only the stereo-mode flag is set.
     */
    private void onHeadsetPlugged() {
        Logger3.debug(this.TAG, "STATE_PLUGGED: ");
        if (isStereoMode()) {
            this.headsetRouted = true;
        }
        if (!UvcCameraManager.getInstance().isConnected()) {
            this.activeChannels.add(CHANNEL_HEADSET);
            if (!currentChannel.equals(CHANNEL_BLUETOOTH)) {
                enableWireHeadset();
            } else if (Build.MANUFACTURER.equals("samsung")) {
                enableBluetooth();
            }
            if (this.channelListener != null) {
                this.channelListener.onStatusChanged(CHANNEL_HEADSET, true);
            }
        }
    }

    /**
     * Drops the headset channel and falls back to Bluetooth when it is active, otherwise to the
     * mic. stopRecording also calls this to leave the headset route before stopping.
     */
    private void onHeadsetUnplugged() {
        Logger3.debug(this.TAG, "STATE_UNPLUGGED");
        this.activeChannels.remove(CHANNEL_HEADSET);
        // The preference is cleared only when no headset input remains, so losing one of two USB
        // inputs keeps it.
        if (CHANNEL_HEADSET.equals(preferredChannel) && !hasHeadsetInput()) {
            preferredChannel = null;
        }
        if (isStereoMode()) {
            clearPreferredDevice();
            this.headsetRouted = false;
        }
        if (this.activeChannels.contains(CHANNEL_BLUETOOTH)) {
            enableBluetooth();
        } else {
            enableMic();
        }
        if (this.channelListener != null) {
            this.channelListener.onStatusChanged(CHANNEL_HEADSET, false);
        }
    }

    /**
     * Marks Bluetooth as active and switches to it; with a UVC camera connected nothing changes
     * but the log.
     */
    private void enableBluetoothIfNeeded() {
        if (!UvcCameraManager.getInstance().isConnected()) {
            Logger3.debug(this.TAG, "is bluetooth not sco on, start sco on");
            bluetoothScoOn = true;
            this.activeChannels.add(CHANNEL_BLUETOOTH);
            enableBluetooth();
            if (this.channelListener != null) {
                this.channelListener.onStatusChanged(CHANNEL_BLUETOOTH, true);
                return;
            }
            return;
        }
        Logger3.debug(this.TAG, "is bluetooth sco on");
    }

    /**
     * Leaves Bluetooth only if this code turned it on, falling back to the headset when active,
     * else the mic; the listener hears Bluetooth off and then the new channel on.
     */
    private void stopBluetoothSco() {
        if (bluetoothScoOn) {
            Logger3.debug(this.TAG, "stop bluetooth sco");
            bluetoothScoOn = false;
            this.activeChannels.remove(CHANNEL_BLUETOOTH);
            if (CHANNEL_BLUETOOTH.equals(preferredChannel)) {
                preferredChannel = null;
            }
            if (this.channelListener != null) {
                this.channelListener.onStatusChanged(CHANNEL_BLUETOOTH, false);
            }
            if (this.activeChannels.contains(CHANNEL_HEADSET)) {
                enableWireHeadset();
                if (this.channelListener != null) {
                    this.channelListener.onStatusChanged(CHANNEL_HEADSET, true);
                    return;
                }
                return;
            }
            enableMic();
            if (this.channelListener != null) {
                this.channelListener.onStatusChanged(CHANNEL_MIC, true);
            }
        }
    }

    /**
     * Resyncs activeChannels with bluetoothScoOn and the present headset inputs without changing
     * the route; skipped with a UVC camera connected.
     */
    public void refreshBluetoothState() {
        if (UvcCameraManager.getInstance().isConnected()) {
            return;
        }
        if (bluetoothScoOn) {
            this.activeChannels.add(CHANNEL_BLUETOOTH);
        } else {
            this.activeChannels.remove(CHANNEL_BLUETOOTH);
        }
        checkHeadset();
    }

    /**
     * Only updates the set; no route changes and no listener is told.
     */
    private void checkHeadset() {
        boolean wireHeadset = hasHeadsetInput();
        Logger3.error(this.TAG, "checkHeadset: isConnectWireHeadset = " + wireHeadset);
        if (wireHeadset) {
            this.activeChannels.add(CHANNEL_HEADSET);
        } else {
            this.activeChannels.remove(CHANNEL_HEADSET);
        }
    }

    public void clearCaptureQueue() {
        this.captureQueue.clear();
    }

    public void clearMixQueue() {
        this.mixQueue.clear();
    }

    /**
     * Reads the effects preference, default false; with no context it is false.
     */
    public boolean isEffectsEnabled() {
        return this.context != null && PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.str_key_enable_audio_3a), false);
    }

    /**
     * Disables before releasing; a second call finds null and only resets the flag.
     */
    public void releaseEchoCanceler() {
        if (this.echoCanceler != null) {
            this.echoCanceler.setEnabled(false);
            this.echoCanceler.release();
            this.echoCanceler = null;
        }
        echoCancelerEnabled = false;
    }

    public void releaseNoiseSuppressor() {
        if (this.noiseSuppressor != null) {
            this.noiseSuppressor.setEnabled(false);
            this.noiseSuppressor.release();
            this.noiseSuppressor = null;
        }
    }

    public void releaseGainControl() {
        if (this.gainControl != null) {
            this.gainControl.setEnabled(false);
            this.gainControl.release();
            this.gainControl = null;
        }
    }

    /**
     * Effects were created on the old session id, so all three are released and recreated on the
     * new record's session when the preference allows.
     */
    private void refreshAudioEffects() {
        releaseEchoCanceler();
        releaseNoiseSuppressor();
        releaseGainControl();
        if (this.audioRecord != null) {
            this.audioSessionId = this.audioRecord.getAudioSessionId();
            if (isEffectsEnabled()) {
                echoCancelerEnabled = enableEchoCanceler(this.audioSessionId);
                enableNoiseSuppressor(this.audioSessionId);
                enableGainControl(this.audioSessionId);
            }
        }
    }

    /**
     * Feeds one PCM frame to the codec and drains every ready output buffer, sending it on and
     * updating timing statistics.
     */
    private void encodeBuffer(MediaPacket.FrameInfo2 frame) {
        if (this.encoder == null) {
            Logger3.debug(this.TAG, "audioEncode: restart audio encoder");
            return;
        }
        // Frame timestamps are ns, so ptsUs is microseconds; equal timestamps pass, earlier ones
        // are dropped without encoding.
        long ptsUs = frame.timestamp / 1000;
        if (this.lastEncodeMs > ptsUs) {
            Logger3.error(this.TAG, "audioEncode: timestamp is error timestamp: " + this.lastEncodeMs);
            return;
        }
        this.lastEncodeMs = ptsUs;
        // At most one queued frame is mixed per call; height 5 frames from onRemoteAudio pick the
        // other side in the mixer. If mixing fails, this frame is dropped.
        MediaPacket.FrameInfo2 mixedFrame = this.mixQueue.poll();
        if (mixedFrame != null) {
            boolean srcLeft = mixedFrame.height == 5;
            byte[] mixed = MultiAudioMixer.getInstance().mixAudioWithGain(frame.data, mixedFrame.data, srcLeft);
            if (mixed == null) {
                Logger3.error(this.TAG, "handlePIPAudio: source data length: " + frame.data.length + ", mix data length: " + mixedFrame.data.length);
                return;
            } else {
                frame.data = mixed;
            }
        }
        // The PCM, mixed or not, goes to the call manager with a ms timestamp before encoding.
        AgoraManager.getInstance().sendAudioFrame(frame.data, ptsUs / 1000);
        try {
            this.encoder.getInputBuffers();
            // Waits up to 2 ms (2000 µs) for an input slot; if none frees up, this frame is not
            // encoded and not retried.
            int inputIndex = this.encoder.dequeueInputBuffer(2000L);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = this.encoder.getInputBuffer(inputIndex);
                if (inputBuffer != null) {
                    inputBuffer.put(frame.data);
                }
                // The whole array is queued as one input with this frame's microsecond timestamp.
                this.encoder.queueInputBuffer(inputIndex, 0, frame.data.length, ptsUs, 0);
            } else {
                Logger3.error(this.TAG, "No available audio input buffer");
            }
        } catch (Exception e) {
            Logger3.error(this.TAG, "audio encoder getInputBuffers:exception");
        }
        try {
            this.encoder.getOutputBuffers();
            int outputIndex = this.encoder.dequeueOutputBuffer(this.bufferInfo, 2000L);
            // The recorder gets the new format before any output buffer.
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                TvuMediaRecorder.getInstance().updateAudioFormat(this.encoder.getOutputFormat());
            }
            // After a format change or a try-again result the index is negative and the loop is
            // skipped, leaving pending output for the next call; otherwise each ready buffer is
            // handled and released, every dequeue waiting up to 2 ms.
            while (outputIndex >= 0) {
                ByteBuffer encoderOutputBuffer = this.encoder.getOutputBuffer(outputIndex);
                if (encoderOutputBuffer != null) {
                    // Codec config data is neither sent nor recorded.
                    if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Logger3.debug(this.TAG, "audioEncode: ignore the config buffer");
                        this.encoder.releaseOutputBuffer(outputIndex, false);
                        outputIndex = this.encoder.dequeueOutputBuffer(this.bufferInfo, 2000L);
                        continue;
                    }
                    // With raw sending enabled output goes out only in rawSendMode 1; otherwise it
                    // always goes through sendFrame. Times are converted from µs to ms.
                    if (GlobalConstant.EngineFlags.enableRawFrameSend) {
                        if (AppSettings.rawSendMode == 1) {
                            TVUEngine.getInstance().sendRawFrame(encoderOutputBuffer, this.bufferInfo.size, this.bufferInfo.offset, this.bufferInfo.presentationTimeUs / 1000, 0, this.bufferInfo.flags);
                        }
                    } else {
                        TVUEngine.getInstance().sendFrame(encoderOutputBuffer, this.bufferInfo.size, this.bufferInfo.offset, this.bufferInfo.presentationTimeUs / 1000, 0, AppSettings.sendEncodedFlag ? 1 : 0);
                    }
                    // The first output sets the anchor for updateEncodeDebug and every output
                    // moves lastEncodeTime and the frame count.
                    long presentationUs = this.bufferInfo.presentationTimeUs;
                    if (this.firstEncodeTime < 0) {
                        this.firstEncodeTime = presentationUs;
                    }
                    this.lastEncodeTime = presentationUs;
                    this.encodedFrameCount++;
                    updateEncodeDebug();
                    // Presentation times come from wall-clock capture times, so this is normally
                    // the capture-to-output delay; zero or less means the timestamp is at or ahead
                    // of the clock, which the monotonic step in readAudioFrame can cause.
                    long codingTimeMs = System.currentTimeMillis() - (this.bufferInfo.presentationTimeUs / 1000);
                    if (codingTimeMs <= 0) {
                        Logger3.error(this.TAG, "audioEncode: " + frame.width + " encode presentationTimeUs:" + (this.bufferInfo.presentationTimeUs / 1000) + " coding time(ms):" + codingTimeMs);
                    }
                    // The media recorder receives output only when recordAudioFlag is 1.
                    if (AppSettings.recordAudioFlag == 1) {
                        TvuMediaRecorder.getInstance().onAudioData(encoderOutputBuffer, this.bufferInfo);
                    }
                    // The buffer that rolls the window over is not counted; at 48000 Hz about 47
                    // AAC frames (48000 / 1024 = 46.875) arrive per second.
                    long now = System.currentTimeMillis();
                    if (now - this.encodeStatStart >= 1000) {
                        this.encodeStatStart = now;
                        encodeFps = this.encodeCount;
                        this.encodeCount = 0;
                    } else {
                        this.encodeCount++;
                    }
                }
                this.encoder.releaseOutputBuffer(outputIndex, false);
                outputIndex = this.encoder.dequeueOutputBuffer(this.bufferInfo, 2000L);
            }
        } catch (Exception e) {
            Logger3.error(this.TAG, "audio encoder getOutputBuffers:exception");
        }
    }

    /**
     * An existing canceler is reused without re-enabling; the result is its current enabled state,
     * so a status-3 failure returns whatever getEnabled reports.
     */
    public boolean enableEchoCanceler(int audioSession) {
        if (!AcousticEchoCanceler.isAvailable()) {
            echoCancelerStatus = 1;
            Logger3.debug(this.TAG, "AcousticEchoCanceler is not available");
            return false;
        }
        Logger3.debug(this.TAG, "AcousticEchoCanceler is available, audioSession id = " + audioSession);
        if (this.echoCanceler == null) {
            this.echoCanceler = AcousticEchoCanceler.create(audioSession);
            if (this.echoCanceler == null) {
                echoCancelerStatus = 2;
                return false;
            } else if (this.echoCanceler.setEnabled(true) != 0) {
                echoCancelerStatus = 3;
            }
        }
        return this.echoCanceler.getEnabled();
    }

    /**
     * setEnabled's result is not checked; the returned getEnabled tells whether it took. An
     * existing instance is reused.
     */
    public boolean enableGainControl(int audioSession) {
        if (!AutomaticGainControl.isAvailable()) {
            Logger3.debug(this.TAG, "AutomaticGainControl is not available");
            return false;
        }
        Logger3.debug(this.TAG, "AutomaticGainControl is available, audioSession id = " + audioSession);
        if (this.gainControl == null) {
            this.gainControl = AutomaticGainControl.create(audioSession);
            if (this.gainControl == null) {
                return false;
            }
            this.gainControl.setEnabled(true);
        }
        return this.gainControl.getEnabled();
    }

    /**
     * Same pattern as gain control: created once per session, enabled, and reported through
     * getEnabled.
     */
    public boolean enableNoiseSuppressor(int audioSession) {
        if (!NoiseSuppressor.isAvailable()) {
            Logger3.debug(this.TAG, "NoiseSuppressor is not available");
            return false;
        }
        Logger3.debug(this.TAG, "NoiseSuppressor is available, audioSession id = " + audioSession);
        if (this.noiseSuppressor == null) {
            this.noiseSuppressor = NoiseSuppressor.create(audioSession);
            if (this.noiseSuppressor == null) {
                return false;
            }
            this.noiseSuppressor.setEnabled(true);
        }
        return this.noiseSuppressor.getEnabled();
    }

    /**
     * Requests AAC-LC at the given rate, channel count, bit rate and input size; a configuration
     * failure is only logged.
     */
    public void configureEncoder(String mimeType, int sampleRate, int channelCount, int bitrate, int inputSize) {
        this.encoder = AppSettings.createEncoder(mimeType);
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, inputSize);
        try {
            this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Logger3.debug(this.TAG, "Audio encoder configured with format:" + format);
        } catch (IllegalStateException e) {
            Logger3.error(this.TAG, "codec failed configuration.");
        }
    }

    /**
     * Sized at twice the platform minimum; on IllegalArgumentException the field keeps its
     * previous value and the pool is not refilled.
     */
    public void createAudioRecord(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        Logger3.debug(this.TAG, "AudioRecord min buffer size:" + minBufferSize);
        try {
            this.audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, minBufferSize * 2);
        } catch (IllegalArgumentException e) {
            Logger3.error(this.TAG, "new AudioRecord failed.");
            return;
        }
        fillBufferPool(3840);
        Logger3.debug(this.TAG, "create AudioRecord:source " + audioSource + " SampleRate:" + sampleRate + " ChannelConfig:" + channelConfig + " AudioFormat:" + audioFormat + " BufferSize:" + minBufferSize);
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * Without RECORD_AUDIO permission only a denial message is posted and nothing starts.
     */
    public void startRecording() {
        synchronized (this) {
            if (!PermissionHelper.isPermissionGranted(this.context, "android.permission.RECORD_AUDIO")) {
                EventBus bus = EventBusHelper.getInstance().getBus();
                if (bus != null) {
                    bus.post(GlobalConstant.PermissionDeniedMsg.MSG_TYPE_DENY_RECORD_AUDIO_PERMISSION);
                    return;
                }
                return;
            }
            Logger3.debug(this.TAG, "start()");
            // Clearing lastCaptureTime lets the first read take its wall-clock time without the
            // monotonic step.
            this.lastCaptureTime = -1L;
            resetCaptureStats();
            resetEncodeStats();
            if (isEffectsEnabled()) {
                echoCancelerEnabled = enableEchoCanceler(this.audioSessionId);
                enableNoiseSuppressor(this.audioSessionId);
                enableGainControl(this.audioSessionId);
            }
            // The flags are set before the threads start because both loops exit at once when
            // their flag is false.
            this.capturing = true;
            this.started = true;
            // The next onAudioDevicesAdded is treated as the first and applies the saved
            // preference.
            this.initialized.set(false);
            try {
                clearMixQueue();
                // Callbacks registered here drive channel switching until stopRecording
                // unregisters them.
                this.audioManager.registerAudioDeviceCallback(this.deviceCallback, null);
                this.audioRecord.startRecording();
                this.encoder.start();
                if (this.captureThread == null) {
                    this.captureThread = new CaptureThread();
                }
                // The capture thread reads 20 ms frames into captureQueue and the encoder thread
                // drains them.
                this.captureThread.start();
                this.encoderThread.start();
                running.set(true);
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.debug(this.TAG, "Exception occur in the start method of TVUAudioRecorder:" + e.getMessage());
            }
        }
    }

    /**
     * Stops capture and encoding and releases the record, codec and effects under the instance
     * lock.
     */
    public void stopRecording() {
        synchronized (this) {
            // Routing first falls back from the headset to Bluetooth or the mic, and the listener
            // hears the headset is off.
            onHeadsetUnplugged();
            this.frameIndex = 0;
            encodeFps = 0;
            // Clearing the flags ends both loops; the joins below wait for them, the encoder
            // thread for up to one 200 ms poll.
            this.capturing = false;
            running.set(false);
            this.started = false;
            try {
                this.audioManager.unregisterAudioDeviceCallback(this.deviceCallback);
                if (this.captureThread != null) {
                    this.captureThread.join();
                    this.captureThread = null;
                    Logger3.debug(this.TAG, "wait audio capture thread exit successfully");
                }
                this.encoderThread.join();
                Logger3.debug(this.TAG, "wait audio encoder thread exit successfully");
                Logger3.debug(this.TAG, "Stop and release resource mAudioRecorder");
                // Released only after both threads have exited, so neither reads the record or
                // feeds the codec during release.
                if (this.audioRecord != null) {
                    try {
                        this.audioRecord.stop();
                    } catch (IllegalStateException e) {
                        Logger3.error(this.TAG, "audio record stop failed");
                    }
                    this.audioRecord.release();
                    this.audioRecord = null;
                }
                Logger3.debug(this.TAG, "Stop and release resource mAudioCodec");
                this.encoder.stop();
                this.encoder.release();
                this.encoder = null;
                clearMixQueue();
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.debug(this.TAG, "Exception occur in the stop method of TVUAudioRecorder:" + e.getMessage());
            }
            running.set(false);
            releaseEchoCanceler();
            releaseNoiseSuppressor();
            releaseGainControl();
            if (this.activeChannels != null) {
                this.activeChannels.clear();
            }
            if (this.bufferPool != null) {
                this.bufferPool.clear();
            }
            if (this.captureQueue != null) {
                this.captureQueue.clear();
            }
        }
    }

    /**
     * At most once a second publishes the window's counts to the static fields; otherwise adds
     * this frame's spacing error to the window.
     */
    private void updateStats() {
        long now = System.currentTimeMillis() * 1000000;
        // Timestamps are wall-clock ms scaled to ns, so 1000000000 is one second; the call that
        // closes a window is not itself counted.
        if (now - this.statWindowStart >= 1000000000) {
            if (this.frameCount > 0 && this.readFailCount > 0) {
                Logger3.error(this.TAG, "Audio FPS:" + this.frameCount + ":" + this.readFailCount + ", offsetAvg:" + avgOffsetMs);
            }
            this.statWindowStart = now;
            lastFrameCount = this.frameCount;
            lastReadFailCount = this.readFailCount;
            if (this.frameCount > 0) {
                avgOffsetMs = this.offsetSum / this.frameCount;
            }
            this.frameCount = 0L;
            this.readFailCount = 0L;
            this.offsetSum = 0.0d;
            return;
        }
        // Deviation from the expected 20 ms spacing in microseconds; e.g. frames 23 ms apart give
        // 23000 - 20000 = 3000.
        long diffUs = ((now - this.lastFrameTime) / 1000) - 20000;
        this.lastFrameTime = now;
        this.offsetSum += Math.abs(diffUs);
        this.frameCount++;
    }

    /**
     * Reads one frame from the record, stamps it, copies it to the other consumers and routes it
     * to the right queue.
     */
    public void readAudioFrame(int readBytes, AudioRecord audioRecord) {
        long timestampNs = System.currentTimeMillis() * 1000000;
        // A frame from the pool is reused; when the pool is empty a new one of readBytes is
        // allocated.
        MediaPacket.FrameInfo2 frameInfo2 = this.bufferPool.poll();
        if (frameInfo2 == null) {
            frameInfo2 = new MediaPacket.FrameInfo2();
            frameInfo2.data = new byte[readBytes];
        }
        frameInfo2.width = this.frameIndex++;
        frameInfo2.timestamp = timestampNs;
        int readResult;
        if (audioRecord != null) {
            readResult = audioRecord.read(frameInfo2.data, 0, readBytes);
            long framePts = System.currentTimeMillis() * 1000000;
            if (readResult > 0 && this.sampleRate > 0) {
                // Keep timestamps monotonic by at least the duration of the samples just read
                long durationNs = (readResult * 1000000000L) / (this.sampleRate * 2 * 2L);
                // E.g. 3840 bytes at 48000 Hz gives 3840 × 10^9 / 192000 = 20000000 ns, so a read
                // only 15 ms after the previous one is stamped 20 ms after it instead.
                if (this.lastCaptureTime >= 0) {
                    framePts = Math.max(framePts, this.lastCaptureTime + durationNs);
                }
                frameInfo2.timestamp = framePts;
                this.lastCaptureTime = framePts;
            } else {
                frameInfo2.timestamp = framePts;
            }
            // The gain step and the two other consumers see the stereo data before routing; the
            // VoIP channel gets a ms timestamp.
            MultiAudioMixer.getInstance().adjustAudioGain(frameInfo2.data, readResult);
            MediaMindManager.getInstance().sendAudioData(frameInfo2.data);
            VoipChannelManager.getInstance().pushAudioFrame(frameInfo2.data, (frameInfo2.timestamp / 1000) / 1000);
        } else {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Arrays.fill(frameInfo2.data, (byte) 0);
            readResult = 0;
        }
        // A second source is active when a local group id is set, the device source is running or
        // the IP source is active; then its own statistics take over.
        boolean pipActive = LocalParseManager.getInstance().getCurrentGroup().tid != 0 || DeviceInfo2.getInstance().isRunning() || IpParseManager.getInstance().isActive();
        if (!pipActive) {
            updateStats();
        }
        // A failed read is counted, and the frame is still queued below as silence.
        if (readResult < 0) {
            this.readFailCount++;
            Arrays.fill(frameInfo2.data, (byte) 0);
            Logger3.error(this.TAG, "getting audio raw data failed");
        } else {
            // The mono copy keeps each stereo frame's first 16-bit sample, i.e. half as many
            // bytes.
            MediaPacket.FrameInfo2 captureFrame = new MediaPacket.FrameInfo2();
            captureFrame.data = new byte[frameInfo2.data.length >> 1];
            captureFrame.data = downmixToMono(frameInfo2.data, captureFrame.data);
            captureFrame.timestamp = frameInfo2.timestamp;
            rawAudioQueue.offer(captureFrame);
            // Reads of 0 bytes also pass here, adding nothing to totalBytes and leaving the
            // anchors unset.
            updateLevel(frameInfo2.data, readResult, frameInfo2.timestamp / 1000);
            this.totalBytes += readResult;
            if (readResult > 0) {
                if (this.firstCaptureTime < 0) {
                    this.firstCaptureTime = frameInfo2.timestamp;
                    this.firstReadBytes = readResult;
                }
                this.lastCaptureTimestamp = frameInfo2.timestamp;
                updateCaptureDebug();
            }
        }
        // While a second source is active frames go to pipRawQueue; during editor screen recording
        // on Android 10 and later they are not queued at all; otherwise they go to captureQueue.
        boolean editorRecording = ChatSettingView.videoEditorEnabled && TVUScreenRecorderService.isCapturing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (pipActive) {
            this.pipRawQueue.offer(frameInfo2);
        } else if (!editorRecording) {
            this.captureQueue.offer(frameInfo2);
        }
    }

    /**
     * Keeps the first 16-bit sample of each 4-byte stereo frame: bytes L0 L1 R0 R1 become L0 L1. A
     * mono array of the wrong size is replaced.
     */
    public byte[] downmixToMono(@NonNull byte[] stereo, byte[] mono) {
        int monoLen = stereo.length >> 1;
        if (mono == null || mono.length != monoLen) {
            mono = new byte[monoLen];
        }
        for (int i = 0; i < mono.length; i++) {
            // Even index i takes stereo[2i] and odd index i takes stereo[2i - 1], so i = 2, 3 read
            // stereo[4], stereo[5], the next frame's first sample.
            if (i % 2 == 0) {
                mono[i] = stereo[i * 2];
            } else {
                mono[i] = stereo[(i * 2) - 1];
            }
        }
        return mono;
    }

    /**
     * Writes each 16-bit mono sample to both channels: bytes m0 m1 become m0 m1 m0 m1. Expects
     * whole 16-bit samples, i.e. an even byte count.
     */
    public byte[] upmixToStereo(@NonNull byte[] mono, byte[] stereo) {
        int stereoLen = mono.length << 1;
        if (stereo == null || stereo.length != stereoLen) {
            stereo = new byte[stereoLen];
        }
        for (int i = 0; i < mono.length; i++) {
            if (i % 2 == 0) {
                stereo[i * 2] = mono[i];
                stereo[(i * 2) + 1] = mono[i + 1];
            } else {
                stereo[i * 2] = mono[i - 1];
                stereo[(i * 2) + 1] = mono[i];
            }
        }
        return stereo;
    }

    @Override
    public void onAudioDataPlayed(ByteBuffer audioData) {
        boolean powerSaveRecording = ChatSettingView.powerSaveEnabled && TVUScreenRecorderService.isCapturing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        boolean voipMixing = ChatSettingView.voipMixEnabled && AgoraManager.getInstance().isJoinedChannel();
        if (!powerSaveRecording && !voipMixing && ChatSettingView.pbpEnabled) {
            // Both halves are sized from the first buffer's capacity, and get fills the whole
            // array, so later buffers need at least that many bytes remaining.
            if (this.leftPcm == null) {
                this.leftPcm = new byte[audioData.capacity()];
                this.rightPcm = new byte[audioData.capacity()];
            }
            // leftFirst starts false, so the very first call fills rightPcm and emits it after a
            // zeroed left half; after that every second call emits the last two buffers in order.
            if (this.leftFirst) {
                audioData.get(this.leftPcm);
            } else {
                audioData.get(this.rightPcm);
                byte[] bArr = this.mixedPcm;
                if (bArr == null || bArr.length != this.leftPcm.length + this.rightPcm.length) {
                    this.mixedPcm = new byte[this.leftPcm.length + this.rightPcm.length];
                }
                System.arraycopy(this.leftPcm, 0, this.mixedPcm, 0, this.leftPcm.length);
                System.arraycopy(this.rightPcm, 0, this.mixedPcm, this.leftPcm.length, this.rightPcm.length);
                MediaPacket.FrameInfo2 info = new MediaPacket.FrameInfo2();
                info.timestamp = System.currentTimeMillis() * 1000000;
                // Unless stopCameraOnSwitch is set the pair is doubled to stereo; e.g. two
                // 960-byte buffers make 1920 bytes and then 3840, one 20 ms capture frame.
                if (!ChatSettingView.stopCameraOnSwitch) {
                    info.data = upmixToStereo(this.mixedPcm, info.data);
                } else {
                    if (info.data == null || info.data.length != this.mixedPcm.length) {
                        info.data = new byte[this.mixedPcm.length];
                    }
                    System.arraycopy(this.mixedPcm, 0, info.data, 0, info.data.length);
                }
                info.height = 3;
                this.mixQueue.offer(info);
            }
            this.leftFirst = true ^ this.leftFirst;
        }
    }

    /**
     * Queues a copy of played call audio for mixing when VoIP mixing is on and power-save screen
     * recording is not running.
     */
    public void onAgoraAudioPlayed(byte[] data, int bitsPerSample, int channelCount, int sampleRate, int streamType) {
        if (ChatSettingView.powerSaveEnabled && TVUScreenRecorderService.isCapturing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        if (!ChatSettingView.voipMixEnabled) {
            return;
        }
        // When the queue is full it is emptied rather than dropping the new frame, so the newest
        // audio is kept.
        if (this.mixQueue.remainingCapacity() == 0) {
            Logger3.error(this.TAG, "onAgoraAudioPlayed: clear queue ");
            clearMixQueue();
        }
        byte[] dst = new byte[data.length];
        System.arraycopy(data, 0, dst, 0, data.length);
        MediaPacket.FrameInfo2 remoteFrame = new MediaPacket.FrameInfo2();
        remoteFrame.timestamp = System.currentTimeMillis() * 1000000;
        remoteFrame.data = dst;
        remoteFrame.height = 4;
        this.mixQueue.offer(remoteFrame);
    }

    /**
     * Tags remote audio with height 5 and a ns timestamp; it is mixed in power-save mode, encoded
     * directly in editor mode, and otherwise dropped.
     */
    public void onRemoteAudio(byte[] audioData, long timeMs) {
        if (audioData != null) {
            byte[] data = new byte[audioData.length];
            System.arraycopy(audioData, 0, data, 0, audioData.length);
            MediaPacket.FrameInfo2 frame = new MediaPacket.FrameInfo2();
            frame.timestamp = timeMs * 1000000;
            frame.data = data;
            frame.height = 5;
            if (ChatSettingView.powerSaveEnabled) {
                this.mixQueue.offer(frame);
            } else if (ChatSettingView.videoEditorEnabled) {
                this.captureQueue.offer(frame);
            }
        }
    }

    /**
     * Accepts second-source audio only from the expected thread id or while the IP source is
     * active; other calls are only logged.
     */
    public void setAudioData(byte[] datas, long timeMs, int tid) {
        if (tid == DeviceInfo2.getInstance().getThreadId() || IpParseManager.getInstance().isActive()) {
            MediaPacket.FrameInfo2 packet = new MediaPacket.FrameInfo2();
            packet.data = datas;
            packet.timestamp = 1000 * timeMs;
            packet.height = 2;
            updateStats();
            // With PiP or PbP on, frames wait in secondRawQueue for mixing; otherwise they are
            // encoded directly unless editor screen recording on Android 10 and later is running.
            if (PictureInPictureManager.getInstance().isPipEnabled() || PbpModeManager.getInstance().isEnabled()) {
                this.secondRawQueue.offer(packet);
                return;
            } else if (!ChatSettingView.videoEditorEnabled || !TVUScreenRecorderService.isCapturing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                this.captureQueue.offer(packet);
                return;
            } else {
                return;
            }
        }
        Logger3.error(this.TAG, "setAudioData: wrong thread ! tid =  " + tid + ",  " + DeviceInfo2.getInstance().getThreadId());
    }

    /**
     * Loops while started, choosing each pass between plain encoding of captureQueue and mixing
     * own capture with a second source.
     */
    public class EncoderThread extends Thread {
        public EncoderThread() {
        }

        @Override
        public void run() {
            Thread.currentThread().setName("Thread-AudioEncoder");
            AudioRecorder.this.resetEncodeStats();
            while (AudioRecorder.this.started) {
                try {
                    AudioRecorder.queueSize = AudioRecorder.this.captureQueue.size();
                    boolean editorRecording = ChatSettingView.videoEditorEnabled && TVUScreenRecorderService.isCapturing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                    // Plain encoding applies when no second source runs, during editor screen
                    // recording, or when neither PiP nor PbP is on; the mixing queues are then
                    // emptied.
                    if ((LocalParseManager.getInstance().getCurrentGroup().tid == 0 && !DeviceInfo2.getInstance().isRunning()) || editorRecording || (!PictureInPictureManager.getInstance().isPipEnabled() && !PbpModeManager.getInstance().isEnabled())) {
                        if (AudioRecorder.this.secondRawQueue.size() != 0) {
                            AudioRecorder.this.secondRawQueue.clear();
                        }
                        if (AudioRecorder.this.pipRawQueue.size() != 0) {
                            AudioRecorder.this.pipRawQueue.clear();
                        }
                        MediaPacket.FrameInfo2 frameInfo2 = (MediaPacket.FrameInfo2) AudioRecorder.this.captureQueue.poll(200L, TimeUnit.MILLISECONDS);
                        if (frameInfo2 != null) {
                            AudioRecorder.this.encodeBuffer(frameInfo2);
                            // The encoded frame goes back to the pool for reuse by the next
                            // capture; offer drops it when the pool is full.
                            AudioRecorder.this.bufferPool.offer(frameInfo2);
                        }
                        continue;
                    }
                    // In mixing mode captureQueue is emptied each pass, since captured frames then
                    // travel through pipRawQueue.
                    if (AudioRecorder.queueSize != 0) {
                        AudioRecorder.this.captureQueue.clear();
                    }
                    AudioRecorder.this.mixAndEncodePending();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    Logger3.debug(AudioRecorder.this.TAG, "Exit Audio Encoder thread");
                    return;
                } catch (Throwable th) {
                    Logger3.debug(AudioRecorder.this.TAG, "Exit Audio Encoder thread");
                    throw th;
                }
            }
            Logger3.debug(AudioRecorder.this.TAG, "Exit Audio Encoder thread");
        }
    }

    /**
     * Runs at urgent audio priority, reading 3840-byte (20 ms) frames until capturing is cleared;
     * the record is re-read each pass, so a restarted record is picked up.
     */
    private class CaptureThread extends Thread {
        private CaptureThread() {
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Thread.currentThread().setName("Thread-AudioCapture");
            AudioRecorder.this.resetCaptureStats();
            while (AudioRecorder.this.capturing) {
                AudioRecorder.this.readAudioFrame(3840, AudioRecorder.this.audioRecord);
            }
            Logger3.debug(AudioRecorder.this.TAG, "Exit audio capture thread");
        }
    }
}
