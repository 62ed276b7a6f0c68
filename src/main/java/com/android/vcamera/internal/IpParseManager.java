package com.android.vcamera.internal;

import android.content.Context;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;

/**
 * Singleton that feeds the engine's IP stream parse callbacks into one decoder group. working is
 * true from the stream's media info until its end or error; active is true while the IP stream is
 * the playing source.
 */
public class IpParseManager implements NativeIpParseReceiveInterface {
    public static final String TAG = "TVUIpParseReceived";

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final IpParseManager INSTANCE = new IpParseManager();

    private Context appContext;
    private final DecoderStruct2 group = new DecoderStruct2();
    private volatile boolean working;
    private volatile boolean active;

    private IpParseManager() {
    }

    public static IpParseManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        appContext = context;
    }

    /**
     * The other name callers use for setContext.
     */
    public void init(Context context) {
        setContext(context);
    }

    public void setVideoSink(FrameCallback2 sink) {
        group.videoDecoder.setCallback(sink);
    }

    public void attachSource(AudioRecorder recorder) {
        group.audioDecoder.setConsumer(recorder);
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * The other name callers use for isWorking.
     */
    public boolean isIpStreamStarted() {
        return isWorking();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The other names callers use for isActive and setActive.
     */
    public boolean hasIpSource() {
        return isActive();
    }

    public boolean isEnabled() {
        return isActive();
    }

    public void setEnabled(boolean enabled) {
        setActive(enabled);
    }

    /**
     * Configures and starts both decoders. Decoded data is sent from here on, until the stream
     * ends.
     */
    @Override
    public void onMediaInfo(int duration, int width, int height, double frameRate, String videoCodec,
                            String audioCodec, int sampleRate, int channelCount, byte[] configInfo,
                            int rotation) {
        Logger4.debug(TAG, "onMediaInfo: " + width + "x" + height + ", " + frameRate + ", "
                + videoCodec + ", " + audioCodec + ", " + sampleRate + ", " + channelCount);
        if (working) {
            group.videoDecoder.stop();
            group.audioDecoder.stop();
        }
        group.tid = android.os.Process.myTid();
        group.rotation = rotation;
        group.firstVideoDecodedTime = 0L;
        group.firstAudioReceivedTime = 0L;
        group.videoDecoder.onSetVideoInfo(width, height, frameRate, videoCodec);
        group.audioDecoder.setAudioInfo(audioCodec, sampleRate, channelCount, configInfo);
        group.videoDecoder.start();
        group.audioDecoder.start();
        group.whetherSendDecodedData = true;
        working = true;
    }

    /**
     * The int after the data is the frame's timestamp in milliseconds, as for the local parse.
     */
    @Override
    public void onAudioFrame(byte[] data, int offset, int size) {
        if (!working) {
            return;
        }
        group.audioDecoder.enqueue(data, size);
    }

    @Override
    public void onDataFrame(byte[] data, int offset, int size, boolean keyFrame, String tags) {
        if (!working) {
            return;
        }
        group.videoDecoder.enqueueFrame(data, size, keyFrame, tags);
    }

    @Override
    public void onParseError(String error) {
        Logger4.error(TAG, "onParseError: " + error);
        LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
        msg.setMessage(appContext != null
                ? appContext.getString(R.string.local_file_parse_str_nonsupport_type) : error);
        if (EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().post(msg);
        }
        onParseEnd();
    }

    /**
     * Stops both decoders and leaves the IP stream; the source goes back through the local parse
     * stop event.
     */
    @Override
    public void onParseEnd() {
        if (!working) {
            return;
        }
        working = false;
        active = false;
        group.whetherSendDecodedData = false;
        group.videoDecoder.stop();
        group.audioDecoder.stop();
        group.tid = 0;
        if (EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_STOP);
        }
    }
}
