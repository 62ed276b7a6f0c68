/*
 * Bridges Java and a native media and streaming engine, loaded from two shared libraries, through
 * one lazily created instance. Java callers use public methods that mostly forward their arguments
 * unchanged to private or public native methods; a few helpers (RGB conversion, VoIP
 * configuration, format input) add Java-side work before the native call. Private static callback
 * methods run the other way: some broadcast intents limited to this app's package through the
 * static Context, and others hand data to listeners held in static fields. initialize must store a
 * Context before any broadcasting callback, sendVoIPConfigureMessage or getNetworkHandle runs,
 * because each reads mContext.
 */
package com.gardario.android.engine;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.android.vcamera.internal.IfaceNameResolver;
import com.android.vcamera.internal.IfbReceiver;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.NativeIpParseReceiveInterface;
import com.android.vcamera.internal.NativeMediaCallback;
import com.android.vcamera.internal.NativeRvfReceiveListener;
import com.android.vcamera.internal.ViewCallback2;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Holds one shared native engine: the static initializer binds the libraries and runs initEngine
 * once per class load, and each constructed instance is then registered with setupEngine.
 */
public class TVUEngine {
    private static final String TAG = "TVUEngine";

    /**
     * The bitrate broadcast carries only the arg1 value of postEventFromNative, stored under
     * BITRATE_FIELD.
     */
    public static final String BITRATE_UPDATE_ACTION = "android.intent.action.BITRATE_UPDATE";
    public static final String BITRATE_FIELD = "bitrate";

    public static final String DISCOVERY_P2P_PEERS = "android.intent.action.TVU_DISCOV_PEERS";

    public static final String FRESH_G_GALLARY_ACTION = "android.intent.action.TVU_FRESH_G_GALLARY";
    public static final String G_PATH_FIELD = "file_path";

    public static final String T_NAME_ACTION = "android.intent.action.TVU_T_NAME";
    public static final String T_NAME_FIELD = "t_name";

    public static final String T_WARNING_ACTION = "android.intent.action.TVU_T_WARNING";
    public static final String WARNING_FIELD = "warning";

    public static final String R_SEND_MESSAGE_ACTION = "r_send_message_action";
    public static final String R_SEND_MESSAGE_CONTENT = "r_send_message_content";
    public static final String R_SEND_MESSAGE_LENGTH = "r_send_message_length";
    public static final String R_SEND_MESSAGE_TYPE ="r_send_message_type";

    public static final String R_STATUS_ACTION = "android.intent.action.TVU_R_STATUS";
    public static final String STATUS_FIELD = "status";
    public static final String RNAME_FIELD = "RName";

    public static final String R_SEND_MESSAGE_FROM_NATIVE = "r_send_message_from_native";
    public static final String R_SEND_MESSAGE_CONTENT_FROM_NATIVE = "r_send_message_content_from_native";

    public static final String ENCODER_REQUEST_IFRAME = "encoder_request_iframe";

    public static final String RESET_P2P_SERVICE = "TVU_RESET_P2P_SERVICE";
    public static final String STOP_P2P_SERVICE = "TVU_P2P_STOP_SERVICE";

    public static final String VERIFY_HOSTNAME_ACTION = "verify_hostname_action";
    public static final String EXTRA_VERIFY_HOSTNAME_RESULT = "verify_hostname_result";
    public static final String EXTRA_VERIFY_HOSTNAME_TYPE = "verify_hostname_type";

    /**
     * Two distinct int codes named for the message-pipe and blob hostname kinds;
     * postVerifyHostResult forwards whatever type int it receives under EXTRA_VERIFY_HOSTNAME_TYPE
     * without checking it against these.
     */
    public static final int KEY_MSGPIPE_HOSTNAME_TYPE = 1;
    public static final int KEY_BLOB_HOSTNAME_TYPE = 2;

    /**
     * Static and shared by all instances; it stays -1 until the four-argument
     * native_send_formatInput stores the frame rate it forwards.
     */
    public static int fpsForReceiver = -1;
    public String strIMEI = "";

    /**
     * Scratch buffer for rgbToNV21 only; it is grown to the RGB input length when too small and is
     * never shrunk.
     */
    private byte[] mBgr;
    /**
     * Separate scratch buffer for rgbToI420, so the NV21 and I420 paths never write into each
     * other's intermediate BGR data.
     */
    private byte[] mPictureBgr;

    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static TVUEngine mInstance;
    /**
     * Static, so the Context from the latest initialize call serves every broadcast; before any
     * call it is null, and mContext.getPackageName() then throws NullPointerException.
     */
    private static Context mContext;

    /**
     * Each listener slot holds at most one callback; a setter replaces the previous one, and while
     * a slot is null the matching native event is silently dropped.
     */
    private static FrameDataListener dataListener;
    private static IfbReceiver.IfbDataListener ifbDataListener;
    private static NativeMediaCallback mNativeParseReceiveListener = null;
    private static NativeRvfReceiveListener mNativeRVFReceiveListener = null;
    private static NativeIpParseReceiveInterface mNativeIpParseReceiveInterface = null;
    private static ViewCallback2 mNativeRequestIframeInterface = null;

    /**
     * The null check and creation run without a lock, so the single-instance rule holds only when
     * the first calls do not race.
     */
    public static TVUEngine getInstance() {
        if (mInstance == null) {
            mInstance = new TVUEngine();
        }
        return mInstance;
    }

    /**
     * Passes setupEngine a WeakReference wrapping this instance rather than the instance itself,
     * so a holder of that reference does not by it keep the engine reachable.
     */
    private TVUEngine() {
        native_setup(new WeakReference<>(this));
    }

    public void initialize(Context context) {
        mContext = context;
    }

    static {
        // The two libraries load in this order before native_init, because initEngine is native
        // and needs its library bound; if either load fails, loadLibrary throws
        // UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("jingle_peerconnection_so");
        System.loadLibrary("tvuengine_jni");
        native_init();
        // Repeats the field's initial -1, leaving it at -1 once class initialization completes.
        fpsForReceiver = -1;
    }

    /**
     * Static, so it can be used without the instance, but it still needs initialize to have stored
     * a Context first.
     */
    public static long getNetworkHandle(String addr) {
        return IfaceNameResolver.getNetworkHandleByAddress(mContext, addr);
    }

    private static void native_init() {
        initEngine();
    }

    private void native_setup(Object obj) {
        setupEngine(obj);
    }

    /**
     * Has no Java caller here; it forwards the index to LocalParseManager and returns its answer
     * unchanged.
     */
    private static int needStopParse(int index) {
        return LocalParseManager.getInstance().needStopParse(index);
    }

    /**
     * The private natives from here on are reached from Java only through the public wrappers
     * further down, which pass their arguments through in the same order.
     */
    private static native void initEngine();

    private native void setupEngine(Object obj) throws IllegalStateException;

    /**
     * Receives the JSON text built by sendVoIPConfigureMessage.
     */
    private native int SetVoIPConfigure(String s);

    /**
     * The account and live calls return a long and also take caller-supplied byte arrays such as
     * suc, userId and token.
     */
    private native long activate(String email, String activationCode, byte[] suc);

    /**
     * Second step of rgbToI420, fed with the BGR buffer filled by rgbToBgr.
     */
    private native void bgrToI420(byte[] bgr, int width, int height, byte[] i420);

    private native long bindDevice(String sn, String activationCode, byte[] suc);

    private native void convertI420ToRGB565(byte[] planeY, byte[] u, byte[] v, byte[] rgb, int width, int height);

    private native void finalizeEngine();

    private native long forgetPassword(String email, byte[] suc);

    private native int getAutosyncInfo();

    private native long getCpuFeatures();

    private native String getPeerID();

    private native String getRList();

    private native String getRName(String peerId);

    private native String getRPeerID(String rName);

    private native long getUserId(String email, byte[] suc, byte[] userId, byte[] token);

    private native boolean initCodec();

    private native long login(String email, String passwd, byte[] suc, byte[] userId, byte[] token);

    /**
     * native_pack_data passes its isFirst, len, isVideo and pts arguments into x, cflags, type and
     * frame_count by position, so the names on the two sides do not match.
     */
    private native int packData(byte[] src, byte[] dst, boolean x, int cflags, int type, int frame_count);

    private native boolean parseFrame(byte[] data, int length);

    private native long postNTPOffset();

    private native long postNTPOffsetNow();

    private native long reactivate(String email, byte[] suc);

    private native long register(String email, String passwd, byte[] suc);

    private native void releaseAudioPackSource(int source);

    private native boolean releaseCodec();

    private native void requestInsertSCTE();

    private native void resampleClose(int handle);

    private native int resampleConfig(int inFmt, int  inSPS, int inBPS, int outFmt, int outSPS, int outBPS);

    private native int resampleConvert(byte[] data, int length);

    private native int resampleGetConvertSize();

    private native int resampleReceiveConvertData(byte[] data, int length);

    private native void resetCodec();

    private native void sendAutosyncInfo(String messageType, String autosyncService, int urlType);

    private native void sendFormatInput(int width, int height, int fps, boolean flip);

    private native int setBlobInfo(String blobData, int len);

    private native void setCameraStatus(int status);

    private native void setGpsInfo(double lat, double lon, float alt);

    private native void setTInfo(String deviceName, String osVer, String imsi, String IMEI, String appName, int timeoutSeconds);

    private native int setTVUMeInfo(String tvuMeData, String tvuMeK);

    private native int setTokenName(String tokenName);

    private native void setUserServiceUrl(String url, String funcName);

    private native void splitRecording();

    private native void startAudio();

    private native long startLive(String peerId, String rName, byte[] suc);

    private native void startOrStopR(String peerId, int action);

    private native void startRecording();

    private native void stopAudio();

    private native long stopLive(String peerId, String rName, byte[] suc);

    private native void stopRecording();

    private native void stopTransfer();

    private native void writeMsgPipe(String data, int len, String data2);

    /**
     * Public natives from here on are called directly by users of the engine, with no Java wrapper
     * in between.
     */
    public native void yuvRotateToNV12(byte[] nv21, byte[] temp, int width, int height, int stride, int rotation);

    public native int yuv420spMirror(byte[] nv21, byte[] temp, int width, int height, boolean x);

    public native void yuv420spInvert(byte[] nv21, byte[] temp, int width, int height, boolean x);

    public native void yuv420spInvertToI420(byte[] nv21, byte[] temp, int width, int height, boolean x);

    public native void yuv420Invert(byte[] yuv420, byte[] temp, int width, int height, boolean x);

    public native void yuv420InvertToNV12(byte[] nv21, byte[] temp, int width, int height, boolean x);

    public native int yuv420spToI420Mirror(byte[] nv21, byte[] i420, int width, int height, int mode);

    public native void ConvertI420ToNV12(byte[] src, byte[] dst, int width, int height);

    public native void ConvertToI420(byte[] src, byte[] dst, int width, int height, int srcWidth, int srcHeight, int src_fourcc, int crop_x, int crop_y, int crop_width);

    /**
     * CompressBegin returns a long, and CompressBuffer and CompressEnd take that long as their
     * compressor argument.
     */
    public native int CompressBuffer(long compressor, int fourcc, byte[] bgra, int size, byte[] dst);

    public native long CompressBegin(int width, int height);

    public native int CompressEnd(long compressor);

    public native void ScaleI420(byte[] src, byte[] dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int mode);

    public native void ConvertFromI420(byte[] i420, byte[] dst, int width, int height, int format);

    public native void NV21ToARGB(byte[] nv21, byte[] argb, int width, int height);

    public native void ConvertNV21ToI420(byte[] nv21, byte[] i420, int width, int height);

    public native void ConvertYV12ToI420(byte[] yv12, byte[] i420, int width, int height, int crop);

    public native void ConvertYV12ToNV12(byte[] yv12, byte[] nv12, int width, int height);

    public native void ConvertYV12ToNV21(byte[] yv12, byte[] nv21, int width, int height);

    public native int I420Mirror(byte[] i420, byte[] dst, int width, int height, boolean x);

    public native void alphaBlend(long planeY, long planeU, long planeV, long alpha);

    public native void Blur(byte[] argb, byte[] dst, byte[] buff, int width, int height, int px);

    public native boolean checkSpecialScreen(byte[] y, int width, int height, int black, int topBorder, int cutOff);

    public native void handleYUV(String encodedStr, byte[] planeY, byte[] planeU, int fourcc, int width, int height, int stride, int rotation, boolean x, int width1);

    public native void rgbToBgr(byte[] rgb, int width, int height, byte[] bgr);

    public native void bgrToNV21(byte[] bgr, int width, int height, byte[] nv21);

    public native void rgbToNV12(byte[] rgb, int width, int height, byte[] nv12);

    public native void convertI420TOARGB(byte[] i420, byte[] argb, int width, int height);

    public native void NV12ToRGB565(byte[] nv12, int width, int height);

    public native void YUV420SpToRBG(int[] rgb, byte[] yuv, int totalWidth, int totalHeight);

    public final native int GetTokenInfo(String serviceId, byte[] peerId);

    public final native void SetLogLevel(int level);

    public final native void SetModeType(int modeType);

    public final native void SetWssCertificatePath(String path, boolean isReceiver);

    public final native int SetPsUrl(String url, int urlType);

    public final native int SetTpcUrl(String tpcUrl);

    public final native int SetTpdsUrl(String tpdsUrl);

    public final native int SetMsgPipeUrl(String url, int urlType);

    public final native void SetMobileConnectType(String mobileType);

    public final native int SetTokenStatus(String tokenStatus);

    public final native void changePassword(String password);

    public final native void getAndroidVersionName(String version);

    public final native int getHttpListenPort();

    public final native String getRecordTime();

    public final native int getRecordTimeDuration();

    public final native void setDebugInfoToTpds(String debugInfo);

    public final native void setBatteryInfo(String batteryInfo);

    public final native int haveActiveP2pClient();

    public final native void startWiFiP2pClient(int timeout);

    public final native void stopWiFiP2pClient();

    public final native void startWiFiP2pForwarder();

    public final native void stopWiFiP2pForwarder();

    public final native void startWiFiP2pServer();

    public final native void stopWiFiP2pServer();

    public final native void UploadDeviceInfo(String deviceInfo, String ack, String accessKey);

    public native void sendFrame(ByteBuffer yuv, int width, int height, long ptsUs, int flags, int count);

    public native void sendRawFrame(ByteBuffer yuv, int width, int height, long ptsUs, int flags, int count);

    public native void onEncoderStopped();

    public native void parseFile(String filePath, boolean playMode);

    public native String parseFileWithGetInfo(String filePath);

    public native void stopParse();

    public native void setVideoRawFrameFormat(int width, int height, int frameInterval, int keyFrameInterval, int flags);

    public native void parseIpStream(String streamUrl, boolean playMode);

    public native int onRVFStart();

    public native long getStatisticsVideoPts();

    public native long getStatisticsVideoSysTime();

    public native long getStatisticsAudioPts();

    public native long getStatisticsAudioSysTime();

    public native void updateFrameNtp();

    public native void requestRefreshSlotFile();

    public native long getVFramePts();

    public native void restartListenSocket();

    public native void enableAutoSplitRecording(boolean enable);

    public native void setSerial(String serial);

    public native int getWsIpSize();

    public native int getWsErrorCode();

    public native int getWsCallbackErrorCode();

    public native int getLivingDelayTime();

    public native void setUUIDTimestamp(long timestamp);

    public native int getLivingBitrate();

    public native int getMuxRate();

    public native long getTimestampForMediaMindUUID();

    public native void needMsgpipeWaitMobileInit(int data);

    public native void setWindowsSubSystem(boolean windowsSubSystem);

    public final native String native_encoderStart(String tpName, int bitrate, int frameCount);

    public final native String native_encoderFrame(byte[] in, Camera camera);

    public final native String native_encoderFinish();

    public native void setEnableHDR(boolean ret);

    public native void setSupportHDR(boolean ret);

    public native void setEnableStereoEncode(boolean result);

    public native boolean IsMsgPipeConnectSuccess();

    public native void setEnableRawFrameSend(boolean result);

    public native boolean judgeReceiveVersionSupport(String tmpString);

    public native void setTVUPath(String root, String slot);

    public native String decodeMsgPipeData(String s);

    public native String encodeMsgPipeData(String s);

    public native String[] getSlotSpeedInfo();

    public native String getLiveAddressByRName(String rName);

    public native String getFileInfo(String file);

    public native void freeHandleRes();

    public native void setIsLive(boolean isLive);

    public native void setEnableNtpTimeCheck(boolean on);

    public native int[] getOutputSpeed(int sec);

    public native void setCardCarrierInfo(String[] cards, String[] carriers, String[] types);

    public native void setDebugViewShowing(boolean showing);

    public native void closeTimeLock();

    public native void timeLockWithIp(String[] ips, String[] ports);

    /**
     * Broadcasts the I-frame request first and only then asks the native side to insert SCTE, so
     * the broadcast is sent even if requestInsertSCTE later fails.
     */
    public void nativeRequestInsertSCTE() {
        encoderRequestIframe();
        requestInsertSCTE();
    }

    public void nativeRgbToNV12(byte[] rgb, int width, int height, byte[] nv12) {
        rgbToNV12(rgb, width, height, nv12);
    }

    public void native_audio_start() {
        startAudio();
    }

    public void native_audio_stop() {
        stopAudio();
    }

    /**
     * Each account wrapper from here returns the native long result unchanged and keeps the
     * caller's arrays in the same argument positions.
     */
    public long native_chat_active_by_email(String email, String activationCode, byte[] suc) {
        return activate(email, activationCode, suc);
    }

    public long native_chat_bind_device(String sn, String activationCode, byte[] suc) {
        return bindDevice(sn, activationCode, suc);
    }

    public long native_chat_forget_password(String email, byte[] suc) {
        return forgetPassword(email, suc);
    }

    public long native_chat_get_info(String email, byte[] suc, byte[] userId, byte[] token) {
        return getUserId(email, suc, userId, token);
    }

    public long native_chat_login(String email, String passwd, byte[] suc, byte[] userId, byte[] token) {
        return login(email, passwd, suc, userId, token);
    }

    public long native_chat_register(String email, String passwd, byte[] suc) {
        return register(email, passwd, suc);
    }

    public long native_chat_resend_active_email(String email, byte[] suc) {
        return reactivate(email, suc);
    }

    public void native_chat_set_url(String url, String funcName) {
        setUserServiceUrl(url, funcName);
    }

    public long native_chat_start_live(String peerId, String rName, byte[] suc) {
        return startLive(peerId, rName, suc);
    }

    public long native_chat_stop_live(String peerId, String rName, byte[] suc) {
        return stopLive(peerId, rName, suc);
    }

    public void native_convertI420ToRGB565(byte[] planeY, byte[] u, byte[] v, byte[] rgb, int width, int height) {
        convertI420ToRGB565(planeY, u, v, rgb, width, height);
    }

    public void native_finalize() {
        finalizeEngine();
    }

    public long native_getCpuFeatures() {
        return getCpuFeatures();
    }

    /**
     * The one getter here that post-processes a native result: the R list string goes through
     * AppSettings.normalizeString before it is returned.
     */
    public String native_get_R_list() {
        return AppSettings.normalizeString(getRList());
    }

    public String native_get_R_name(String peerId) {
        return getRName(peerId);
    }

    public String native_get_R_peerID(String rName) {
        return getRPeerID(rName);
    }

    public int native_get_autosync_info() {
        return getAutosyncInfo();
    }

    public String native_get_peerID() {
        return getPeerID();
    }

    public boolean native_init_codec() {
        return initCodec();
    }

    /**
     * Arguments map by position to packData: isFirst to x, len to cflags, isVideo to type and pts
     * to frame_count.
     */
    public int native_pack_data(byte[] bytes, byte[] videoInfo, boolean isFirst, int len, int isVideo,
                                int pts) {
        return packData(bytes, videoInfo, isFirst, len, isVideo, pts);
    }

    public boolean native_parse_frame(byte[] data, int length) {
        return parseFrame(data, length);
    }

    public long native_post_ntp_offset() {
        return postNTPOffset();
    }

    public long native_post_ntp_offset_now() {
        return postNTPOffsetNow();
    }

    public void native_recording_split() {
        splitRecording();
    }

    public void native_recording_start() {
        startRecording();
    }

    public void native_recording_stop() {
        stopRecording();
    }

    public void native_release_audio_pack_soure(int source) {
        releaseAudioPackSource(source);
    }

    public boolean native_release_codec() {
        return releaseCodec();
    }

    public void native_resample_close(int handle) {
        resampleClose(handle);
    }

    public int native_resample_config(int inFmt, int inSPS, int inBPS, int outFmt, int outSPS, int outBPS) {
        return resampleConfig(inFmt, inSPS, inBPS, outFmt, outSPS, outBPS);
    }

    public int native_resample_convert(byte[] data, int length) {
        return resampleConvert(data, length);
    }

    public int native_resample_get_convert_size() {
        return resampleGetConvertSize();
    }

    public int native_resample_receive_convert_data(byte[] data, int length) {
        return resampleReceiveConvertData(data, length);
    }

    public void native_reset_codec() {
        resetCodec();
    }

    public void native_send_autosync_info(String messageType, String autosyncService, int urlType) {
        sendAutosyncInfo(messageType, autosyncService, urlType);
    }

    /**
     * Stores the frame rate in the static field before the native call, so fpsForReceiver holds
     * the new value even if sendFormatInput throws.
     */
    public void native_send_formatInput(int width, int height, int fpsForReceiver, boolean flip) {
        TVUEngine.fpsForReceiver = fpsForReceiver;
        sendFormatInput(width, height, fpsForReceiver, flip);
    }

    /**
     * Defaults flip to false; this overload also updates fpsForReceiver because it delegates to
     * the four-argument form.
     */
    public void native_send_formatInput(int width, int height, int fps) {
        native_send_formatInput(width, height, fps, false);
    }

    public void native_setGpsInfo(double lat, double lon, float alt) {
        setGpsInfo(lat, lon, alt);
    }

    public int native_set_blob_info(String blobData, int len) {
        return setBlobInfo(blobData, len);
    }

    public void native_set_camera_status(int status) {
        setCameraStatus(status);
    }

    public void native_set_t_info(String deviceName, String osVer, String imsi, String IMEI, String appName, int timeoutSeconds) {
        setTInfo(deviceName, osVer, imsi, IMEI, appName, timeoutSeconds);
    }

    public int native_set_token_name(String tokenName) {
        return setTokenName(tokenName);
    }

    public int native_set_tvume_info(String tvuMeData, String tvuMeK) {
        return setTVUMeInfo(tvuMeData, tvuMeK);
    }

    public void native_start_stop_R(String peerId, int action) {
        startOrStopR(peerId, action);
    }

    public void native_stop_transfer() {
        stopTransfer();
    }

    public void native_write_msg_pipe(String data, int len, String data2) {
        writeMsgPipe(data, len, data2);
    }

    /**
     * Converts in two native passes, RGB to BGR and then BGR to I420, through the reusable
     * mPictureBgr buffer sized to rgb.length. A 640x480 RGB frame of 921600 bytes allocates 921600
     * bytes on first use; a later 320x240 frame (230400 bytes) reuses it, and a 1280x720 frame
     * (2764800 bytes) replaces it with a larger array.
     */
    public void rgbToI420(byte[] rgb, int width, int height, byte[] i420) {
        // reuse the BGR buffer while it is large enough
        byte[] pictureBgr = this.mPictureBgr;
        // The check uses <, so an input exactly as long as the buffer reuses it; the local copy is
        // only read here, and later steps read the field, which may now hold the new array.
        if (pictureBgr == null || pictureBgr.length < rgb.length) {
            this.mPictureBgr = new byte[rgb.length];
        }
        rgbToBgr(rgb, width, height, this.mPictureBgr);
        bgrToI420(this.mPictureBgr, width, height, i420);
    }

    /**
     * Same two-pass scheme as rgbToI420, ending in bgrToNV21 and growing mBgr instead of
     * mPictureBgr.
     */
    public void rgbToNV21(byte[] rgb, int width, int height, byte[] nv21) {
        byte[] bgr = this.mBgr;
        if (bgr == null || bgr.length < rgb.length) {
            this.mBgr = new byte[rgb.length];
        }
        rgbToBgr(rgb, width, height, this.mBgr);
        bgrToNV21(this.mBgr, width, height, nv21);
    }

    /**
     * Picks one of two fixed JSON messages: the disabled message with IFB phone audio is the
     * default, and the enabled RTC message is used only when obj equals one of the two VoIP
     * resource strings.
     */
    public void sendVoIPConfigureMessage(String obj) {
        String message = "{\"__VER__\":\"20191126\",\"TVOIP\":\"Disabled\",\"PhoneAudio\":\"IFB\"}";
        // equals is called on the resource string, so a null obj takes the disabled path, and both
        // resource values lead to the same RTC message.
        if (mContext.getString(R.string.str_voip_rtil_value).equals(obj)
                || mContext.getString(R.string.str_voip_rtc_value).equals(obj)) {
            message = "{\"__VER__\":\"20191126\",\"TVOIP\":\"Enabled\",\"PhoneAudio\":\"VOIP\",\"VoIPType\":\"RTC\"}";
        }
        SetVoIPConfigure(message);
    }

    /**
     * Packs content, length and type into a Bundle attached with putExtras, broadcasts it within
     * this app's package and always returns 0.
     */
    private static final int OnMsgInCallBack(String content, int length, int type) {
        Intent intent = new Intent(R_SEND_MESSAGE_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString(R_SEND_MESSAGE_CONTENT, content);
        bundle.putInt(R_SEND_MESSAGE_LENGTH, length);
        bundle.putInt(R_SEND_MESSAGE_TYPE, type);
        intent.putExtras(bundle);
        // setPackage keeps delivery to receivers inside this app's own package; every broadcast in
        // this class does the same.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
        return 0;
    }

    /**
     * Sends the hostname check outcome as a boolean and an int type, logging both first.
     */
    private static final void postVerifyHostResult(boolean isSuccessful, int type) {
        Logger4.debug(TAG, "postVerifyHostResult ==> result: " + isSuccessful + ", type = " + type);
        Intent intent = new Intent(VERIFY_HOSTNAME_ACTION);
        intent.putExtra(EXTRA_VERIFY_HOSTNAME_RESULT, isSuccessful);
        intent.putExtra(EXTRA_VERIFY_HOSTNAME_TYPE, type);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Every call becomes a bitrate broadcast: incameraRef, what, arg2 and obj are ignored, and
     * only arg1 is sent.
     */
    private static void postEventFromNative(Object incameraRef, int what, int arg1, int arg2, Object obj) {
        Intent i = new Intent(BITRATE_UPDATE_ACTION);
        i.putExtra(BITRATE_FIELD, arg1);
        i.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(i);
    }

    /**
     * Hands each frame to the single FrameDataListener; with none set the frame is dropped.
     */
    private static final void onFrameDataRecv(byte[] frame,
                                              int length, int keyFrame,
                                              boolean valid, int width,
                                              int height) {
        if (dataListener != null) dataListener.onFrame(frame, length, keyFrame, valid, width, height);
    }

    /**
     * Forwards PCM data with its size and extra value to the IFB listener, if one is set.
     */
    private static final void onIFBDataRecv(byte[] pcm,
                                            int size, int extra) {
        if (ifbDataListener != null) ifbDataListener.onIfbData(pcm, size, extra);
    }

    /**
     * Public static, so it can be called without the instance; the file name is broadcast under
     * G_PATH_FIELD.
     */
    public static void refresh_google_gallary(String file_name) {
        Logger4.debug(TAG, "refresh google gallary for file:" + file_name);
        Intent intent = new Intent(FRESH_G_GALLARY_ACTION);
        intent.putExtra(G_PATH_FIELD, file_name);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private static final void postWarningInfo(String warning) {
        Logger4.debug(TAG, "postWarningInfo ==> receive Warning:"
                + warning);
        Intent in = new Intent(T_WARNING_ACTION);
        in.putExtra(WARNING_FIELD, warning);
        in.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(in);
    }

    private static final void postLiveStatus(int status, String rName) {
        Intent in = new Intent(R_STATUS_ACTION);
        in.putExtra(STATUS_FIELD, status);
        in.putExtra(RNAME_FIELD, rName);
        in.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(in);
    }

    private static final void postDeviceName(String device_name) {
        Logger4.debug(TAG, "postDeviceName ==> receive device name:"
                + device_name);
        Intent in = new Intent(T_NAME_ACTION);
        in.putExtra(T_NAME_FIELD, device_name);
        in.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(in);
    }

    private static final void postMessageFromNative(String msgContent) {
        Intent in = new Intent(R_SEND_MESSAGE_FROM_NATIVE);
        in.putExtra(R_SEND_MESSAGE_CONTENT_FROM_NATIVE, msgContent);
        in.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(in);
    }

    /**
     * Only logs; it sends no broadcast and changes no state.
     */
    private static final void restartWifiConnection() {
        Logger4.debug(TAG, "recv restart wifi connection cmd from transporter");
    }

    /**
     * Broadcasts with no extras; nativeRequestInsertSCTE also calls it on the Java side before its
     * SCTE request.
     */
    private static final void encoderRequestIframe() {
        Logger4.debug(TAG, "recv request for I frame");
        Intent in = new Intent(ENCODER_REQUEST_IFRAME);
        in.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(in);
    }

    /**
     * Static setter that replaces the single IP-stream listener shared by onIpParseError,
     * onIpParseEnd, setIpStreamMediaInfo, setIpStreamAudio and setIpStreamVideo.
     */
    public static void setmNativeIpParseReceiveInterface(
            NativeIpParseReceiveInterface mNativeIpParseReceiveInterface) {
        TVUEngine.mNativeIpParseReceiveInterface = mNativeIpParseReceiveInterface;
    }

    /**
     * Arguments go to onResolutionChanged by position, so length, keyFrame, valid and width keep
     * their order and not their names.
     */
    private static void onRVFHeadReceive(int length, int keyFrame, int valid, int width) {
        if (mNativeRVFReceiveListener != null) {
            mNativeRVFReceiveListener.onResolutionChanged(length, keyFrame, valid, width);
        }
    }

    /**
     * Video goes to the same parse listener that receives setMediaInfo, setAudio, onParseError and
     * onParseEnd.
     */
    private static void setVideo(byte[] packetPerSlotJson, int wrapWidth, int wrapHeight, boolean isUseHTTP, String sourceIp) {
        if (mNativeParseReceiveListener != null) {
            mNativeParseReceiveListener.onDataFrame(packetPerSlotJson, wrapWidth, wrapHeight, isUseHTTP, sourceIp);
        }
    }

    /**
     * The IP-stream error text goes to the IP parse interface, not to the file-parse listener used
     * by onParseError.
     */
    private static void onIpParseError(String error) {
        if (mNativeIpParseReceiveInterface != null) {
            mNativeIpParseReceiveInterface.onParseError(error);
        }
    }

    /**
     * Ends an IP stream by calling onParseEnd on the IP parse interface.
     */
    private static void onIpParseEnd() {
        if (mNativeIpParseReceiveInterface != null) {
            mNativeIpParseReceiveInterface.onParseEnd();
        }
    }


    /**
     * The file-parse error text is handed to onStatusText of the parse listener.
     */
    private static void onParseError(String error) {
        if (mNativeParseReceiveListener != null) {
            mNativeParseReceiveListener.onStatusText(error);
        }
    }

    /**
     * The end of a file parse becomes onStop on the parse listener.
     */
    private static void onParseEnd() {
        if (mNativeParseReceiveListener != null) {
            mNativeParseReceiveListener.onStop();
        }
    }

    /**
     * Video and audio RVF data both go to the same RVF listener, through onVideoFrame here and
     * onAudioFrame below.
     */
    private static void onRVFVideoReceive(byte[] packetPerSlotJson, double packetPerSec, double slotInfo) {
        if (mNativeRVFReceiveListener != null) {
            mNativeRVFReceiveListener.onVideoFrame(packetPerSlotJson, packetPerSec, slotInfo);
        }
    }

    /**
     * Goes to the ViewCallback2 listener, a path separate from the ENCODER_REQUEST_IFRAME
     * broadcast sent by encoderRequestIframe.
     */
    private static void onRequestIframe() {
        if (mNativeRequestIframeInterface != null) {
            mNativeRequestIframeInterface.onRequestIframe();
        }
    }

    /**
     * Passes the audio data and its two double values to onAudioFrame on the RVF listener.
     */
    private static void onRVFAudioReceive(byte[] packetPerSlotJson, double packetPerSec, double slotInfo) {
        if (mNativeRVFReceiveListener != null) {
            mNativeRVFReceiveListener.onAudioFrame(packetPerSlotJson, packetPerSec, slotInfo);
        }
    }

    /**
     * Same ten-argument shape as setMediaInfo, but delivered to onMediaInfo of the IP parse
     * interface.
     */
    private static void setIpStreamMediaInfo(int length, int width, int height, double keyFrame, String valid, String i, int cacheSize, int width2, byte[] height2, int udpMaxBitrate) {
        if (mNativeIpParseReceiveInterface != null) {
            mNativeIpParseReceiveInterface.onMediaInfo(length, width, height, keyFrame, valid, i, cacheSize, width2, height2, udpMaxBitrate);
        }
    }

    /**
     * Passes the audio data and its two int values to onAudioFrame on the IP parse interface.
     */
    private static void setIpStreamAudio(byte[] packetPerSlotJson, int wrapWidth,int wrapHeight) {
        if (mNativeIpParseReceiveInterface != null) {
            mNativeIpParseReceiveInterface.onAudioFrame(packetPerSlotJson, wrapWidth, wrapHeight);
        }
    }

    /**
     * Same argument list as setVideo, but delivered to onDataFrame of the IP parse interface.
     */
    private static void setIpStreamVideo(byte[] packetPerSlotJson, int wrapWidth,int wrapHeight, boolean isUseHTTP, String sourceIp) {
        if (mNativeIpParseReceiveInterface != null) {
            mNativeIpParseReceiveInterface.onDataFrame(packetPerSlotJson, wrapWidth, wrapHeight, isUseHTTP, sourceIp);
        }
    }

    /**
     * An instance method that writes a static field, so the listener set here serves every caller
     * of onFrameDataRecv.
     */
    public void setDataListener(FrameDataListener dataListener) {
        TVUEngine.dataListener = dataListener;
    }

    /**
     * Writes the static IFB slot read by onIFBDataRecv; passing null stops delivery.
     */
    public void setIfbDataListener(IfbReceiver.IfbDataListener ifbDataListener) {
        TVUEngine.ifbDataListener = ifbDataListener;
    }

    /**
     * The frame callback used by onFrameDataRecv, which receives the same six values in the same
     * order.
     */
    public interface FrameDataListener {
        void onFrame(byte[] frame, int length, int keyFrame, boolean valid, int width, int height);
    }

    /**
     * Replaces the one parse listener used by setMediaInfo, setAudio, setVideo, onParseError and
     * onParseEnd.
     */
    public void setNativeParseReceiveListener(NativeMediaCallback callback) {
        mNativeParseReceiveListener = callback;
    }

    /**
     * Sets the listener that onRequestIframe calls; passing null makes onRequestIframe do nothing.
     */
    public void setNativeRequestIframeInterface(ViewCallback2 mNativeRequestIframeInterface) {
        TVUEngine.mNativeRequestIframeInterface = mNativeRequestIframeInterface;
    }

    /**
     * Replaces the one listener used by onRVFHeadReceive, onRVFVideoReceive and onRVFAudioReceive.
     */
    public void setNativeRVFReceiveListener(NativeRvfReceiveListener callback) {
        mNativeRVFReceiveListener = callback;
    }

    /**
     * Logs before forwarding; the nine format placeholders take every argument in order except
     * height2, which is left out of the log but still passed to onVideoFrame.
     */
    private static void setMediaInfo(int duration, int width, int height, double keyFrame, String valid, String i, int cacheSize, int width2, byte[] height2, int udpMaxBitrate) {
        // The message is formatted on every call, whether or not a listener is set.
        Logger4.debug("LocalParse", String.format("duration:%d, setMediaInfo: %d * %d, fps : %f, video codec : %s, audio codec: %s, sampleRate: %d, channelCount: %d, rotation: %d ",
                duration, width, height, keyFrame, valid, i, cacheSize, width2, udpMaxBitrate));
        if (mNativeParseReceiveListener != null) {
            mNativeParseReceiveListener.onVideoFrame(duration, width, height, keyFrame, valid, i, cacheSize, width2, height2, udpMaxBitrate);
        }
    }

    /**
     * Passes the audio data and its two int values to onAudioFrame on the parse listener.
     */
    private static void setAudio(byte[] data, int sampleSizeInBits, int size) {
        if (mNativeParseReceiveListener != null) {
            mNativeParseReceiveListener.onAudioFrame(data, sampleSizeInBits, size);
        }
    }

    /**
     * Returns the native judgeReceiveVersionSupport answer for the given string unchanged.
     */
    public boolean isReceiveVersionSupport(String receiveValue) {
        return judgeReceiveVersionSupport(receiveValue);
    }
}
