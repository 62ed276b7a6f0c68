/*
 * Receives callbacks from a native media parser and routes the audio and video packets into one of
 * two decoder groups, picking the group by the calling thread's id. onVideoFrame binds the parser
 * thread to the group opposite groupIndex, then configures and starts that group's decoders. Audio
 * and data frames find the group through findGroupByThread, and onStop or an error status drains
 * and stops it. Error statuses arrive as JSON, are turned into localized messages and are posted
 * on the event bus. All of this state lives in one shared instance, and the error path needs
 * setContext to have been called first.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.GlobalConstant;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import com.gardario.android.anywhere.model.ParseFileInfoBean;

import java.util.ArrayList;
import java.util.List;

public class LocalParseManager implements NativeMediaCallback {
    public static final String TAG = "TVUDecoderReceived";

    /**
     * The single instance is created eagerly when the class loads.
     */
    private static LocalParseManager INSTANCE = new LocalParseManager();

    private Context appContext = null;

    private final List<DecoderStruct> groups;
    /**
     * There are exactly two groups. groupIndex and 1 - groupIndex choose between them, so
     * toggleGroup swaps which group is current and which one the next onVideoFrame fills.
     */
    private final int maxGroups = 2;
    private boolean enabled;

    public int frameRate = 0;
    /**
     * Starting at 1 means the first onVideoFrame fills group 0.
     */
    private int groupIndex = 1;
    /**
     * Per-second packet counters: A counts audio and B counts video. Both groups share them.
     */
    private long lastRateTimeA = 0L;
    private long lastRateTimeB = 0L;
    private int rateCounterA = 0;
    private int rateCounterB = 0;

    private Gson gson;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private LocalParseManager() {
        groups = new ArrayList<>(maxGroups);
        gson = new Gson();
        for (int i = 0; i < maxGroups; i++) {
            groups.add(new DecoderStruct());
        }
    }

    public static LocalParseManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        appContext = context;
    }

    public void setVideoSink(ParseDataCallback cb) {
        for (DecoderStruct s : groups) {
            if (s != null && s.videoDecoder != null) {
                s.videoDecoder.setCallback(cb);
            }
        }
    }

    public void setAudioListener(AudioRecorder listener) {
        for (DecoderStruct s : groups) {
            if (s != null && s.audioDecoder != null) {
                s.audioDecoder.setSink(listener);
            }
        }
    }

    public void cancelAllGroups() {
        for (DecoderStruct s : groups) {
            if (s != null) {
                // This only raises a flag. The drain loop in stopParse and the engine's
                // needStopParse query read it.
                s.stopImmediately = true;
            }
        }
    }

    @Override
    public void onStatusText(String statusJson) {
        try {
            ParseFileInfoBean fileInfoBean = gson.fromJson(statusJson,
                    ParseFileInfoBean.class);
            // Gson returns null for empty input; that case is logged and ignored.
            if (fileInfoBean == null) {
                Logger4.error(TAG, "onError: receive wrong msg!");
                return;
            }
            int code = fileInfoBean.getCode();
            // Code 0 means there is nothing to report. Any code without a case below keeps the raw
            // error text taken from the JSON.
            if (code == 0) {
                return;
            }
            Logger4.error(TAG, "onError: " + statusJson);
            String errStr = fileInfoBean.getErrorInfo();
            switch (code) {
                // Codes -1 through -6 share one unsupported-type message and discard the raw text.
                case -6:
                case -5:
                case -4:
                case -3:
                case -2:
                case -1:
                    errStr = appContext
                            .getString(R.string.local_file_parse_str_nonsupport_type);
                    break;
                // Codes -7 through -10 insert the raw error text into a localized format string.
                // Code -11 uses a fixed message.
                case -7:
                    errStr = String
                            .format(appContext
                                    .getString(R.string.local_file_parse_str_video_codec_nonsupport),
                                    errStr);
                    break;
                case -10:
                    errStr = String
                            .format(appContext
                                    .getString(R.string.local_file_parse_str_audio_codec_nonsupport),
                                    errStr);
                    break;
                case -9:
                    errStr = String
                            .format(appContext
                                    .getString(R.string.local_file_parse_str_resolution_nonsupport),
                                    errStr);
                    break;
                case -8:
                    errStr = String
                            .format(appContext
                                    .getString(R.string.local_file_parse_str_fps_nonsupport),
                                    errStr);
                    break;
                case -11:
                    errStr = appContext
                            .getString(R.string.local_file_parse_str_duration_nonsupport);
                    break;
                default:
                    break;
            }
            // A shared constant message object is overwritten with this text before posting, so
            // every error post reuses the same instance.
            LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
            msg.setMessage(errStr);
            if (EventBusHelper.getInstance().getBus() != null)
                EventBusHelper.getInstance().getBus().post(
                        msg);
            // This stops the group bound to the calling thread, so it has effect only on a parser
            // thread that onVideoFrame bound to a group.
            onStop();
        } catch (JsonSyntaxException e) {
            Logger4.error(TAG, "onError: " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        // When no group matches the thread id, delayStopParse logs the problem and returns.
        final DecoderStruct s = findGroupByThread(android.os.Process.myTid());
        delayStopParse(s);
    }

    @Override
    public void onVideoFrame(int duration, int width, int height, double frameRate, String videoCodec, String audioCodec, int sampleRate, int channelNums, byte[] configInfo, int rotation) {
        int threadID = android.os.Process.myTid();
        // The thread is registered with DeviceInfo2; a failure here is only logged and setup
        // continues.
        if (!DeviceInfo2.getInstance().addThread(threadID)) {
            Logger4.error(TAG, "setMediaInfo: add thread to queue failed");
        }
        // This fills the group opposite groupIndex: with groupIndex 1, it fills group 0.
        DecoderStruct decoderStruct = groups.get(1 - groupIndex);
        decoderStruct.tid = threadID;
        decoderStruct.rotation = rotation;
        VideoDecoder2 videoDecoder = decoderStruct.videoDecoder;
        AudioDecoder audioDecoder = decoderStruct.audioDecoder;
        // Splits seconds into hours, minutes and seconds without zero padding. For example, 3725
        // becomes 1:2:5.
        int hour = duration / 3600;
        duration = duration % 3600;
        int minute = duration / 60;
        int second = duration % 60;
        decoderStruct.fileDuration = String.format("%s:%s:%s", hour, minute, second);
        // Rounds half up for non-negative rates, so 29.97 becomes 30.
        this.frameRate = (int) (frameRate + 0.5);
        Logger4.debug(TAG, "decoderStruct: " + decoderStruct.toString());
        // If both decoders are still running from an earlier file, they are released and
        // reconfigured in place without onStart, and their first-frame times are reset. Otherwise
        // they are configured and then started.
        if (videoDecoder.running && audioDecoder.running) {
            Logger4.error(TAG, "Former codec has not stopped! Group index = "
                    + groupIndex);
            videoDecoder.releaseCodec();
            videoDecoder.onStatus(width, height, frameRate, videoCodec);
            audioDecoder.releaseCodec();
            audioDecoder.onPacket(audioCodec, sampleRate, channelNums, configInfo);
            decoderStruct.firstVideoDecodedTime = 0L;
            decoderStruct.firstAudioReceivedTime = 0L;
        } else {
            videoDecoder.onStatus(width, height, frameRate, videoCodec);
            audioDecoder.onPacket(audioCodec, sampleRate, channelNums, configInfo);
            videoDecoder.onStart();
            audioDecoder.onStart();
        }
        // Turns on decoded output for this group; stopParse turns it off again.
        decoderStruct.whetherSendDecodedData = true;
    }

    @Override
    public void onAudioFrame(byte[] data, int offset, int size) {
        DecoderStruct s = findGroupByThread(android.os.Process.myTid());
        if (s == null) {
            return;
        }

        rateCounterA++;
        long current = System.currentTimeMillis();
        // Once 1000 ms or more have passed, the count since the last snapshot becomes the group's
        // speed and the counter restarts. Because the time starts at 0, the very first packet
        // records a speed of 1.
        if (current - lastRateTimeA >= 1000) {
            lastRateTimeA = current;
            s.parseAudioSpeed = rateCounterA;
            rateCounterA = 0;
        }

        s.audioDecoder.feedInput(data, size);
    }

    @Override
    public void onDataFrame(byte[] data, int offset, int size, boolean keyFrame, String tags) {
        DecoderStruct s = findGroupByThread(android.os.Process.myTid());
        if (s == null) {
            return;
        }

        rateCounterB++;
        long current = System.currentTimeMillis();
        if (current - lastRateTimeB >= 1000) {
            lastRateTimeB = current;
            s.parseVideoSpeed = rateCounterB;
            rateCounterB = 0;
        }

        s.videoDecoder.onFrame(data, size, keyFrame, tags);
    }

    public void toggleGroup() {
        groupIndex = 1 - groupIndex;
    }

    public DecoderStruct getCurrentGroup() {
        return groups.get(groupIndex);
    }

    /**
     * Asked by the engine while it parses for group index: 1 once cancelAllGroups has asked that
     * group to stop at once, else 0.
     */
    public int needStopParse(int index) {
        return groups.get(index).stopImmediately ? 1 : 0;
    }

    public DecoderStruct findGroupByThread(int tid) {
        for (DecoderStruct s : groups) {
            // stopParse resets tid to 0, so a stopped group no longer matches any parser thread.
            if (s != null && s.tid == tid) {
                return s;
            }
        }
        return null;
    }

    private void stopParse(DecoderStruct s) {
        VideoDecoder2 videoDecoder = s.videoDecoder;

        AudioDecoder audioDecoder = s.audioDecoder;

        // Wait for both input queues to drain unless an immediate stop was requested
        while (videoDecoder.inputQueue != null && audioDecoder.inputQueue != null) {
            if ((videoDecoder.inputQueue.isEmpty() && audioDecoder.inputQueue.isEmpty()) ||
                    s.stopImmediately) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int callingThreadId = android.os.Process.myTid();
        DeviceInfo2 mtm = DeviceInfo2.getInstance();
        int currentThreadId = mtm.getCurrentThreadId();
        // The thread is removed from DeviceInfo2 only when it is the current one there. The
        // current id is then read again for the log line.
        if (callingThreadId == currentThreadId) {
            mtm.removeThread(callingThreadId);
            currentThreadId = mtm.getCurrentThreadId();
        }
        Logger4.error(TAG,
                "doStopParse: " + "currentThreadId = " + currentThreadId
                        + ", calling tid = " + callingThreadId);
        // Both flags are cleared so the group starts fresh for the next file.
        s.whetherSendDecodedData = false;
        s.stopImmediately = false;

        // The global stopped flag is set only when no parse is in progress and no other parser
        // thread is queued.
        if (!GlobalConstant.Flags.parseInProgress
                && !mtm.hasQueuedThreads()) {
            AppSettings.localParseStopped = true;
        }
        if (EventBusHelper.getInstance().getBus() != null)
            EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_STOP);
        videoDecoder.onStop();
        audioDecoder.onStop();

        // Clearing tid unbinds the group from its thread, and the first-frame times are reset.
        s.tid = 0;
        s.firstVideoDecodedTime = 0;
        s.firstAudioReceivedTime = 0;
    }

    public void delayStopParse(final DecoderStruct s) {
        if (s == null) {
            Logger4.error(TAG, "stopParseFile: struct == null!");
            return;
        }
        Logger4.error(TAG, "delayStopParse: stop parse file.");

        // Runs stopParse at once on the calling thread; nothing is delayed here.
        stopParse(s);
    }
}
