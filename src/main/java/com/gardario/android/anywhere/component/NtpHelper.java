/*
 * Coordinates NTP time locking for the app through a singleton that runs every lock, unlock, check
 * and socket-restart request on one background HandlerThread. A poll task checks the engine's NTP
 * offset once a second while unlocked, tells listeners about success or timeout, and in remote
 * mode reports the result back through the engine's message pipe. Remote commands start or stop a
 * remote lock, and the lock chosen by the user is kept in preferences as JSON so restoreStoredLock
 * can apply it again. The current mode and a readable lock description are kept alongside for the
 * UI.
 */
package com.gardario.android.anywhere.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.android.vcamera.internal.BaseUtils;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.model.CCNtpInfoBean;
import com.gardario.android.anywhere.model.NtpConfigurationSaveBean;
import com.gardario.android.anywhere.model.NtpTimeLockBean;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.engine.TVUEngine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NtpHelper {

    public static final String PREF_NAME_NTP_CONFIG = "nto_config";
    public static final String KEY_NTP_LOCK_DEST = "key_store_ntp_lock_dest";
    public static final int NTP_MSG_CODE = 0x0000025B;
    public static final int NTP_REPORT_MSG_ID = 9603;
    private static final String TAG = "TVUNtpHelper";
    /**
     * Number of consecutive unlocked checks before listeners are told that syncing timed out.
     */
    private static final int MAX_RETRY_COUNT = 10;
    private static final int MSG_TICK = 0;
    private static final int MSG_STATE_ON = 1;
    private static final int MSG_STATE_OFF = 2;
    private static final int MSG_CLOSE_TIME_LOCK = 3;
    private static final int MSG_TIME_LOCK = 4;
    private static final int MSG_RESTART_SOCKET = 5;
    private final String startSyncCommand = "startSync";
    public static final String MODE_AUTO = "Auto";
    public static final String MODE_MANUAL = "Manual";
    public static final String MODE_BIND_R = "Bind R";
    public static final String MODE_REMOTE_CC = "Remote cc";
    private Handler handler;
    private HandlerThread handlerThread;
    private boolean timeLocked = false;
    private int retryCount = 0;
    /**
     * Checks only while unlocked and always reposts itself, so polling runs until cancelPoll
     * removes it. Once a check finds a lock, timeLocked stays true and checks stop until a lock or
     * unlock request clears it.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!isTimeLocked()) {
                requestSyncCheck();
            }
            schedulePoll();
        }
    };
    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop is running
     * on another thread without a ConcurrentModificationException.
     */
    private List<NtpEventListener> listeners = new CopyOnWriteArrayList<>();

    private String lockDescription = "";
    @ModeValue
    private String currentMode = MODE_AUTO;
    private CCNtpInfoBean currentNtpInfo;

    private AlertDialog syncTimeoutDialog;

    private NtpHelper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("ntp event");
            handlerThread.start();
        }
        // The handler is bound to the worker thread's looper, so every request message and the
        // poll task run there in the order they were posted.
        handler = new NtpHandler(handlerThread.getLooper());
    }

    public static NtpHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public static long getNtpOffset() {
        return TVUEngine.getInstance().native_post_ntp_offset();
    }

    public static boolean hasNtpOffset() {
        // A lock counts as present only when the engine's offset is neither 0 nor 1.
        return (TVUEngine.getInstance().native_post_ntp_offset() != 0L && TVUEngine.getInstance().native_post_ntp_offset() != 1L);
    }

    private void notifyListenersReset() {
        for (NtpEventListener listener : listeners) {
            listener.onSyncReset();
        }
    }

    private void notifyListenersStateChanged(boolean status, CCNtpInfoBean bean) {
        for (NtpEventListener listener : listeners) {
            listener.onSyncStateChanged(status, bean);
        }
    }

    private void notifyListenersTimeout() {
        for (NtpEventListener listener : listeners) {
            listener.onSyncTimeout();
        }
    }

    private void notifyListenersSucceeded() {
        for (NtpEventListener listener : listeners) {
            listener.onSyncSucceeded();
        }
    }

    private AlertDialog createSyncTimeoutDialog(Context context) {
        return new AlertDialog.Builder(context, R.style.CustomDialogWidth)
                .setTitle(context.getString(R.string.str_prompt))
                .setMessage(context.getString(R.string.tip_ntp_sync_timeout))
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }

    private void startCcNtp(CCNtpInfoBean ntpInfoBean) {
        Logger4.debug(TAG, "startCCNtp == " + ntpInfoBean);
        List<NtpTimeLockBean> ntpTimeLockBeans = new ArrayList<>();
        // Intranet then extranet endpoints go into the list in that order, and an endpoint is
        // skipped when its IP is empty.
        if (!TextUtils.isEmpty(ntpInfoBean.getIntranetIp())) {
            ntpTimeLockBeans.add(new NtpTimeLockBean(ntpInfoBean.getIntranetIp(),
                    String.valueOf(ntpInfoBean.getIntranetPort())));
        }
        if (!TextUtils.isEmpty(ntpInfoBean.getExtranetIp())) {
            ntpTimeLockBeans.add(new NtpTimeLockBean(ntpInfoBean.getExtranetIp(),
                    String.valueOf(ntpInfoBean.getExtranetPort())));
        }
        // With no usable endpoint the remote info is cleared, which also makes reportSyncStatus do
        // nothing until new info arrives.
        if (ntpTimeLockBeans.isEmpty()) {
            currentNtpInfo = null;
            return;
        }
        notifyListenersStateChanged(true, ntpInfoBean);
        NtpHelper.getInstance().setCurrentMode(MODE_REMOTE_CC);
        NtpHelper.getInstance().requestTimeLock(ntpTimeLockBeans);
    }

    private void stopCcNtp() {
        Logger4.debug(TAG, "stopCCNtp == ");
        // Stop requests are ignored unless a remote lock is active. Otherwise the stored lock is
        // applied again, with an unlock when that stored lock is Auto.
        if (!MODE_REMOTE_CC.equals(currentMode))
            return;
        restoreStoredLock(true);
        notifyListenersStateChanged(false, null);
    }

    private void refreshFrameNtp() {
        // Frame NTP is refreshed only when the AppSettings flag equals 1.
        if(AppSettings.frameNtpFlag == 1){
            TVUEngine.getInstance().updateFrameNtp();
        }
    }

    private void updateLockDescription(String dstName, List<NtpTimeLockBean> ntpTimeLockBeans) {
        Context context = BaseUtils.getApplication();
        // Auto and Manual map to localized text, and Manual adds the first endpoint's text form.
        // Any other name, such as a bound receiver's name, is used as it is.
        if (MODE_AUTO.equals(dstName)) {
            lockDescription = context.getString(R.string.str_ntp_key_auto);
        } else if (MODE_MANUAL.equals(dstName)) {
            lockDescription = context.getString(R.string.str_ntp_key_manual);
            if (ntpTimeLockBeans != null) {
                NtpTimeLockBean previous = ntpTimeLockBeans.get(0);
                if (previous != null) {
                    lockDescription += previous;
                }
            }
        } else {
            lockDescription = dstName;
        }
    }

    public void restoreStoredLock(boolean alwaysCloseTimeLock) {
        String json = PreferenceHelper.getInstance(PREF_NAME_NTP_CONFIG).getString(KEY_NTP_LOCK_DEST, null);
        Logger4.debug(TAG, "recoveryStoredNtpLockBean = " + json);
        NtpConfigurationSaveBean ntpTimeLockBean = JsonUtils.fromJson(json, NtpConfigurationSaveBean.class);
        // With nothing stored, only the description falls back to Auto. The mode and the engine
        // lock are left as they were.
        if (ntpTimeLockBean == null) {
            updateLockDescription(MODE_AUTO, null);
            return;
        }
        String ntpLockDescription = ntpTimeLockBean.getDstName();
        List<NtpTimeLockBean> ntpTimeLockBeans = ntpTimeLockBean.getNtpTimeLockBeans();
        updateLockDescription(ntpLockDescription, ntpTimeLockBeans);
        if (MODE_AUTO.equals(ntpLockDescription)) {
            // The flag only matters for a stored Auto lock: it decides whether an unlock request
            // is sent.
            if (alwaysCloseTimeLock) {
                NtpHelper.getInstance().requestCloseTimeLock(); //Cancel time lock
            }
            NtpHelper.getInstance().setCurrentMode(MODE_AUTO);
            return;
        } else if (MODE_MANUAL.equals(ntpLockDescription)) {
            NtpHelper.getInstance().setCurrentMode(MODE_MANUAL);
        } else {
            NtpHelper.getInstance().setCurrentMode(MODE_BIND_R);
        }
        // Manual and bound modes both request a lock with the stored endpoint list.
        NtpHelper.getInstance().requestTimeLock(ntpTimeLockBeans);
    }

    public void removeListener(NtpEventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void reportSyncStatus(boolean status) {
        if (currentNtpInfo == null)
            return;
        // Built by string concatenation. For example, status true with eventId "e1" gives
        // {"status":1,"eventId":"e1","msgType":"reportSync"}.
        String json = "{\"status\":" + (status ? "1," : "0,") +
                "\"eventId\":\"" + currentNtpInfo.getEventId() + "\",\"msgType\":\"reportSync\"}";
        Logger4.debug(TAG, "reportTimeLockToMsgPipe = " + json);
        TVUEngine.getInstance().native_write_msg_pipe("0000000100000021", NTP_REPORT_MSG_ID, json);
    }

    public void requestRestartListenSocket(){
        // Dropping any pending restart first means a burst of requests leads to a single restart.
        handler.removeMessages(MSG_RESTART_SOCKET);
        handler.sendEmptyMessage(MSG_RESTART_SOCKET);
    }

    /**
     * Only persists the choice and refreshes the description. The mode and the engine lock are not
     * changed here.
     */
    public void saveCurrentLock(String dstName, List<NtpTimeLockBean> ntpTimeLockBeans) {
        NtpConfigurationSaveBean ntpTimeLockBean = new NtpConfigurationSaveBean();
        ntpTimeLockBean.setDstName(dstName);
        // A null list is left out of the saved bean rather than stored.
        if (ntpTimeLockBeans != null) {
            Logger4.debug(TAG, "saveCurrentNtpLock = " + JsonUtils.toJson(ntpTimeLockBeans));
            ntpTimeLockBean.setNtpTimeLockBeans(ntpTimeLockBeans);
        }
        PreferenceHelper.getInstance(PREF_NAME_NTP_CONFIG)
                .putString(NtpHelper.KEY_NTP_LOCK_DEST, JsonUtils.toJsonOf(ntpTimeLockBean, NtpConfigurationSaveBean.class));
        updateLockDescription(dstName, ntpTimeLockBeans);
    }

    public void setLockDescription(String lockDescription) {
        this.lockDescription = lockDescription;
    }

    public void setCurrentMode(@ModeValue String currentMode) {
        this.currentMode = currentMode;
    }

    public void showSyncTimeoutDialog(Activity activity) {
        // Each call builds a new dialog and replaces the stored reference, so
        // dismissSyncTimeoutDialog only reaches the most recent one.
        syncTimeoutDialog = createSyncTimeoutDialog(activity);
        syncTimeoutDialog.show();
    }

    public void schedulePoll() {
        // One-second delay between checks. Each run of pollTask posts the next one.
        handler.postDelayed(pollTask, 1000);
    }

    public void requestTimeLock(List<NtpTimeLockBean> ntpTimeLockBeans) {
        // Only the latest pending endpoint list is applied: an earlier lock request that has not
        // run yet is dropped.
        handler.removeMessages(MSG_TIME_LOCK);
        Message message = Message.obtain();
        message.what = MSG_TIME_LOCK;
        message.obj = ntpTimeLockBeans;
        handler.sendMessage(message);
    }

    public void cancelPoll() {
        handler.removeCallbacks(pollTask);
    }

    public void addListener(NtpEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void requestCloseTimeLock() {
        // Collapses repeated unlock requests that are still pending into one.
        handler.removeMessages(MSG_CLOSE_TIME_LOCK);
        handler.sendEmptyMessage(MSG_CLOSE_TIME_LOCK);
    }

    public CCNtpInfoBean getCurrentNtpInfo() {
        return currentNtpInfo;
    }

    public String getLockDescription() {
        return lockDescription;
    }

    @ModeValue
    public String getCurrentMode() {
        return currentMode;
    }

    public boolean isTimeLocked() {
        return timeLocked;
    }

    public void dismissSyncTimeoutDialog() {
        if (syncTimeoutDialog != null && syncTimeoutDialog.isShowing()) {
            syncTimeoutDialog.dismiss();
            // The reference is cleared only when the dialog was showing.
            syncTimeoutDialog = null;
        }
    }

    public void handleRemoteCommand(String json) {
        try {
            Logger4.debug(TAG, "parseRemoteCommand = " + json
            );
            CCNtpInfoBean ccNtpInfoBean = JsonUtils.fromJson(json, CCNtpInfoBean.class);
            if (ccNtpInfoBean != null) {
                // Any parsed command replaces the stored remote info before it is dispatched, so a
                // later report uses this command's eventId.
                currentNtpInfo = ccNtpInfoBean;
                // Only the message type "startSync" starts a remote lock. Any other type is
                // treated as a stop.
                if (startSyncCommand.equals(ccNtpInfoBean.getMsgType())) {
                    startCcNtp(ccNtpInfoBean);
                } else {
                    stopCcNtp();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestSyncCheck() {
        // Collapses pending checks so that each request adds at most one tick.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessage(MSG_TICK);
    }

    public interface NtpEventListener {
        default void onSyncStateChanged(boolean status, CCNtpInfoBean bean) {
        }

        default void onSyncSucceeded() {
        }

        default void onSyncReset() {
        }

        default void onSyncTimeout() {
        }
    }

    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the constructor and its
         * thread start run once and lazily.
         */
        private static final NtpHelper instance = new NtpHelper();

        static NtpHelper getInstance() {
            return instance;
        }
    }

    class NtpHandler extends Handler {

        public NtpHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    // retryCount counts ticks since the last success or timeout. The tenth
                    // unlocked tick in a row fires the timeout and resets the count, so another
                    // timeout needs ten more.
                    retryCount++;
                    timeLocked = hasNtpOffset();
                    if (timeLocked) {
                        retryCount = 0;
                        notifyListenersSucceeded();
                        refreshFrameNtp();
                        // Success is reported upstream only in remote mode, but a timeout is
                        // reported in every mode. reportSyncStatus still does nothing when there
                        // is no remote info.
                        if (MODE_REMOTE_CC.equals(currentMode)) {
                            reportSyncStatus(true);
                        }
                    } else if (retryCount == MAX_RETRY_COUNT) {
                        retryCount = 0;
                        notifyListenersTimeout();
                        reportSyncStatus(false);
                    }
                    break;
                case MSG_CLOSE_TIME_LOCK:
                    TVUEngine.getInstance().closeTimeLock();
                    timeLocked = false;
                    notifyListenersReset();
                    break;
                case MSG_TIME_LOCK:
                    List<NtpTimeLockBean> list = (List<NtpTimeLockBean>) msg.obj;
                    List<String> ipList = new ArrayList<>();
                    List<String> portList = new ArrayList<>();
                    // Splits the endpoints into parallel arrays in which index i of the IPs
                    // matches index i of the ports. For example, two endpoints give two arrays of
                    // length 2.
                    for (NtpTimeLockBean ntpTimeLockBean : list) {
                        ipList.add(ntpTimeLockBean.getIp());
                        portList.add(ntpTimeLockBean.getPort());
                    }
                    TVUEngine.getInstance().timeLockWithIp(ipList.toArray(new String[0]), portList.toArray(new String[0]));
                    // Clearing the lock flag after a new lock request makes pollTask resume
                    // checking until the engine reports an offset.
                    timeLocked = false;
                    notifyListenersReset();
                    break;
                case MSG_RESTART_SOCKET:
                    TVUEngine.getInstance().restartListenSocket();
                    break;
            }
        }
    }

    /**
     * Restricts annotated strings to the four mode constants for lint checks. The annotation is
     * not kept at runtime.
     */
    @StringDef({MODE_AUTO, MODE_MANUAL, MODE_BIND_R, MODE_REMOTE_CC})
    @Retention(RetentionPolicy.CLASS)
    public @interface ModeValue {
    }
}
