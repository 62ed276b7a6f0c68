/*
 * Singleton around the vivo VTurbo SDK for running two cellular data connections at once on
 * devices whose manufacturer is vivo. Multi Link needs the user's preference switch on. initSdk
 * first authenticates; if that fails it turns the switch off, and if it passes it stores the SDK
 * manager and starts a handler thread. startDualData checks usability and requests dual data with
 * one shared callback. The callback's interface events bind or clear the secondary card record,
 * log events and post status messages on the event bus. stopDualData releases only after a
 * successful request, and stopVTurboNetwork also quits the handler thread.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;
import com.gardario.android.anywhere.simcard.CardNetworkBinding;
import com.gardario.android.anywhere.simcard.DualSimCarrierUtil;
import com.gardario.android.anywhere.vturbo.VturboEventBusMsgType;
import com.gardario.android.engine.TVUEngine;
import com.vivo.vturbo.VTurboNddsNetworkCallback;
import com.vivo.vturbo.VturboManager;

public class VturboUtil {
    private static final String TAG = "VturboUtil";
    private static final int AUTH_CAP = 3;

    /**
     * 标记双数据是否已请求，停止时据此判断是否释放
     */
    private boolean dualDataRequested = false;

    private VturboUtil() {
    }

    /**
     * The holder class is initialized only on the first call, and the JVM runs that initialization
     * once, so every caller gets the same instance.
     */
    public static VturboUtil getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 判断当前是否vivo设备
     */
    public static boolean isVivoDevice() {
        // The literal comes first, so a null manufacturer gives false instead of throwing.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static class InstanceHolder {
        private static final VturboUtil instance = new VturboUtil();

        static VturboUtil get() {
            return instance;
        }
    }

    /**
     * Cap=3 鉴权结果回调。
     */
    public interface AuthCallback {
        void onAuthResult(boolean authorized, int result);
    }

    /**
     * Assigned only by initSdk after authentication passes. startDualData, stopDualData and
     * bindSecondaryCard treat null as not initialized.
     */
    private VturboManager vturboManager;
    /**
     * Non-null from a successful initSdk until stopVTurboNetwork; the looper it runs on belongs to
     * the thread started in initSdk.
     */
    private Handler handler;
    /** 标记是否已初始化SDK */
    private volatile boolean initialized = false;
    /** 双数据是否处于活跃状态 */
    private volatile boolean dualDataActive = false;
    /** 副卡网卡绑定 */
    private volatile CardNetworkBinding secondaryCard;

    private void bindSecondaryCard(String iface) {
        // Called for both the up and the update action, so each call replaces any earlier binding.
        // It needs the app context and an initialized manager; otherwise nothing changes.
        Context ctx = TVUApplication.getAppContext();
        if (ctx == null || vturboManager == null) {
            Logger4.error(TAG, "bindSecondaryCard: ctx or VturboManager null, skip. iface=" + iface);
            return;
        }
        // The IPv4 address is taken from the SDK's network object for this interface; the
        // operator, carrier and subscription come from the secondary SIM.
        String ip = IfaceNameResolver.getIpv4Address(ctx, vturboManager.getVTurboNetworkByIface(iface));
        DualSimCarrierUtil.SimCarrierInfo sec = DualSimCarrierUtil.getDualSimCarriers(ctx).secondary;
        secondaryCard = new CardNetworkBinding(
                iface, ip, sec.operatorName, sec.carrier, sec.subId);
        Logger4.debug(TAG, "副卡网卡绑定成功: " + secondaryCard);
        // The engine is asked to refresh its slot file so it sees the new binding.
        TVUEngine.getInstance().requestRefreshSlotFile();
    }

    private void unbindSecondaryCard(String iface) {
        // The iface argument is used only in this log; the binding is cleared whatever interface
        // it held.
        Logger4.debug(TAG, "副卡网卡解绑: iface=" + iface + ", 原绑定=" + secondaryCard);
        secondaryCard = null;
        TVUEngine.getInstance().requestRefreshSlotFile();
    }

    public CardNetworkBinding getSecondaryCard() {
        return secondaryCard;
    }

    /**
     * 在后台线程鉴权，结果通过回调返回。
     * result == 0 表示通过。
     */
    public static void checkAuthAsync(@NonNull AuthCallback callback) {
        // The SDK call runs on the background executor, and the callback is posted to the executor
        // returned by mainExecutor, so checkAuthSync never runs on the caller's thread.
        ExecutorProvider3.getInstance().backgroundExecutor().execute(() -> {
            int result = checkAuthSync();
            ExecutorProvider3.getInstance().mainExecutor().execute(() -> callback.onAuthResult(result == 0, result));
        });
    }

    /**
     * 调用 VTurbo SDK 鉴权接口（Cap=3）。
     *
     * @return 0=通过，其他=失败错误码
     */
    public static int checkAuthSync() {
        // 非 vivo 设备直接跳过鉴权，返回一个非 0 的特殊错误码
        if (!isVivoDevice()) {
            Logger4.debug(TAG, "checkAuthSync: non-vivo device, treat as auth failed.");
            return -100;
        }
        // Catching Throwable also turns Errors from the SDK into -100, the same code used for
        // non-vivo devices.
        try {
            VturboManager manager = VturboManager.getInstance();
            int result = manager.checkVTurboNetworkAuthenticated(AUTH_CAP);
            Logger4.debug(TAG, "checkAuthSync cap = " + AUTH_CAP + ", result = " + result
                    + (result == 0 ? " 鉴权成功" : " 鉴权失败"));
            return result;
        } catch (Throwable t) {
            // 异常时视为鉴权失败并返回特殊错误码
            Logger4.error(TAG, "checkAuthSync err = " + t);
            return -100;
        }
    }

    /**
     * 鉴权不通过时：记录事件并关闭 Multi Link 开关。
     */
    private static void disableMultiTurboPref(int authResult) {
        // The event is logged before the context check, so the failure is recorded even when the
        // preference cannot be changed.
        EventLogger.getInstance().logVturboSwitch(false, false, VturboErrorMapper.describeCode(authResult));
        Context ctx = TVUApplication.getAppContext();
        if (ctx == null) {
            Logger4.error(TAG, "disableMultiTurboPref: context is null, skip.");
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // isMultiLinkEnabled already reads false.
        prefs.edit().putBoolean(ctx.getString(R.string.str_key_multi_turbo_pref), false).apply();
        Logger4.debug(TAG, "disableMultiTurboPref: 鉴权不通过, 已自动关闭 Multi Link 开关");
    }

    public void initSdk() {
        // 使用 Multi Link 前先进行鉴权（Cap=3），不通过则不初始化并关闭开关
        if (!isMultiLinkEnabled()) {
            Logger4.debug(TAG, "initSDK: Multi Link disabled or non-vivo device, skip.");
            return;
        }
        if (initialized) return;

        int result = checkAuthSync();
        if (result != 0) {
            Logger4.error(TAG, "initSDK: 鉴权失败, result = " + result + ", 不启用 Multi Link");
            disableMultiTurboPref(result);
            // A failed authentication also resets PlatformSelector and leaves initialized false.
            PlatformSelector.reset();
            return;
        }

        // The flag is set before the manager and thread exist, and stopVTurboNetwork clears it
        // first. Each successful init starts one new thread, which stopVTurboNetwork quits.
        initialized = true;
        vturboManager = VturboManager.getInstance();

        HandlerThread thread = new HandlerThread("VturboNetworkThread");
        thread.start();
        handler = new VturboHandler(thread.getLooper());
    }

    /**
     * @return 用户是否开启了 Multi Link 开关
     */
    public boolean isMultiLinkEnabled() {
        // Non-vivo devices and a missing context give false before the preferences are read. A
        // missing key also reads as false.
        if (!isVivoDevice()) return false;
        Context ctx = TVUApplication.getAppContext();
        if (ctx == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean result = prefs.getBoolean(ctx.getString(R.string.str_key_multi_turbo_pref), false);
        return result;
    }

    /**
     * 双数据是否处于活跃状态。
     * 用户偏好请使用 {@link #isMultiLinkEnabled()}。
     */
    public boolean isDualDataActive() {
        return dualDataActive;
    }

    /**
     * 网络回调，用于接收双数据接口状态变化事件。
     */
    private final VTurboNddsNetworkCallback networkCallback = new NddsIfaceCallback();

    /**
     * 设置双数据活跃状态。
     */
    public void setDualDataActive(boolean active) {
        dualDataActive = active;
    }

    /**
     * 尝试请求多数据并发
     */
    public void startDualData() {
        // After the preference check, every path logs the start event first. Each failing path
        // then logs a failure with a reason from VturboErrorMapper.
        if (!isMultiLinkEnabled()) {
            Logger4.debug(TAG, "startVTurboNetworkDualData: Multi Link disabled or non-vivo device, skip.");
            return;
        }
        EventLogger el = EventLogger.getInstance();
        el.logSimpleEvent("vturbo_link_start");
        if (vturboManager == null) {
            Logger4.error(TAG, "startVTurboNetworkDualData: VturboManager not initialized, skip.");
            el.logFailure("vturbo_link_start", "not_initialized");
            return;
        }
        try {
            //判断双数据是否可用
            int result = vturboManager.getVTurboNetworkDualDataUsable();
            Logger4.debug(TAG, "requestVTurboNetworkDualData: result = " + result);

            // 0 means dual data is usable. Any other code is logged and turned into a user
            // message; for example, -3 becomes the not-insert-dual-sim text inside the
            // enable-failed string.
            if (result == 0) {
                //请求双数据
                int requestResult = vturboManager.requestVTurboNetworkDualCellularData(networkCallback);

                if (requestResult == 0) {
                    // Set only when the request returns 0, which is what lets stopDualData release
                    // it later.
                    dualDataRequested = true;
                    Logger4.debug(TAG, "可以使用双数据, 已请求双数据并发");
                } else {
                    Logger4.error(TAG, "请求双数据并发失败, requestResult = " + requestResult);
                    el.logFailure("vturbo_link_start", VturboErrorMapper.describeRequestCode(requestResult));
                }
            } else {
                el.logFailure("vturbo_link_start", VturboErrorMapper.describeCode(result));
                Context ctx = TVUApplication.getAppContext();
                if (ctx != null) {
                    String errStr = getDualDataErrorMessage(ctx, result);
                    Logger4.error(TAG, "不能使用双数据，原因： " + errStr);
                    postEvent(VturboEventBusMsgType.VTURBO_DUAL_DATA_ENABLE_FAILED,
                            ctx.getString(R.string.str_vivo_multi_turbo_enable_failed, errStr));
                } else {
                    Logger4.error(TAG, "不能使用双数据，result = " + result + " (context null, skip popup)");
                }
            }
        } catch (Throwable e) {
            Logger4.error(TAG, "requestVTurboNetworkDualData: error = " + e);
            el.logFailure("vturbo_link_start", VturboErrorMapper.describeError(e));
        }
    }

    public void stopDualData() {
        // Does nothing when the SDK was never initialized or no request succeeded.
        if (vturboManager != null) {
            if (!dualDataRequested) {
                Logger4.debug(TAG, "stopVTurboNetworkDualData: 未成功请求双数据, 无需释放");
                return;
            }
            EventLogger el = EventLogger.getInstance();
            el.logSimpleEvent("vturbo_link_stop");
            try {
                vturboManager.releaseVTurboNetworkDualCellularData(networkCallback);
                Logger4.debug(TAG, "stopVTurboNetworkDualData: 取消请求双数据");
            } catch (Throwable e) {
                Logger4.error(TAG, "stopVTurboNetworkDualData: release error = " + e);
                el.logFailure("vturbo_link_stop", VturboErrorMapper.describeError(e));
            } finally {
                // Cleared even when release throws, so a second stop does not call release again.
                dualDataRequested = false;
            }
        }
    }

    /**
     * 释放双数据并停止消息处理线程
     */
    public void stopVTurboNetwork() {
        // Clearing the flag first makes repeated calls return at once. Dual data is released
        // before the handler thread is stopped.
        if (!initialized) return;
        initialized = false;
        stopDualData();
        // Pending messages are removed first, so quitSafely has nothing left to deliver and the
        // looper ends right away.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
        handler = null;
    }

    private class VturboHandler extends Handler {
        public VturboHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger4.debug(TAG, "handleMessage: msg = " + msg.what);
            // The two known ids are only logged, and any other id is ignored; no message changes
            // state here.
            switch (msg.what) {
                case 110:
                    Logger4.debug(TAG, "handleMessage: MESSAGE_ID_DUAL_DATA_USABLE_NOTIFY");
                    break;
                case 100:
                    Logger4.debug(TAG, "handleMessage: MESSAGE_ID_SERVICE_RESET");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 双数据接口状态监听：0=网卡可用，2=网卡更新，1=网卡断开
     */
    private static class NddsIfaceCallback implements VTurboNddsNetworkCallback {
        @Override
        public void onNddsIfaceChanged(String netIface, int action) {
            Logger4.debug(TAG, "onNddsIfaceChanged netIface = " + netIface + ", action = " + action);
            TVUEngine.getInstance().requestRefreshSlotFile();

            if (action == 0) {
                Logger4.debug(TAG, "双数据并发请求成功，网卡：" + netIface);
                // The nested class is static, so it reaches the singleton through getInstance.
                getInstance().bindSecondaryCard(netIface);
                EventLogger.getInstance().logSimpleEvent("vturbo_link_up");
                // Only the up and down actions post a status message to the UI; an update only
                // rebinds and logs.
                postStatusResource(VturboEventBusMsgType.VTURBO_DUAL_DATA_NDDS_IFACE_UP, R.string.str_vivo_multi_turbo_on);

            } else if (action == 2) {//双数据网络更新
                Logger4.debug(TAG, "双数据副卡网络已更新，网卡：" + netIface);
                getInstance().bindSecondaryCard(netIface);
                EventLogger.getInstance().logSimpleEvent("vturbo_link_update");
            } else if (action == 1) {
                Logger4.debug(TAG, "双数据副卡网络已断开，网卡：" + netIface);
                getInstance().unbindSecondaryCard(netIface);
                EventLogger.getInstance().logSimpleEvent("vturbo_link_down");
                postStatusResource(VturboEventBusMsgType.VTURBO_DUAL_DATA_NDDS_IFACE_DOWN, R.string.str_vivo_multi_turbo_off);
            }
        }
    }

    private static void postStatusResource(VturboEventBusMsgType type, int resId) {
        // The status text is resolved from the app context. Without a context the event is not
        // posted.
        Context ctx = TVUApplication.getAppContext();
        if (ctx == null) {
            Logger4.error(TAG, "postVturboStatus: context is null, skip post " + type);
            return;
        }
        postEvent(type, ctx.getString(resId));
    }

    private static void postEvent(VturboEventBusMsgType type, String message) {
        // Every status and error message goes through the shared event bus as a
        // VturboEventMessage.
        EventBusHelper.getInstance().getBus().post(new VturboEventMessage(type, message));
    }


    /**
     * 获取双数据错误码对应的提示文本
     */
    private static String getDualDataErrorMessage(Context ctx, int result) {
        // Each known code maps to its own string resource. Any other code, for example -7, uses
        // the unknown-code string with the number filled in. startDualData calls this only with
        // non-zero codes, even though 0 also has a string.
        String errMsg;
        if (result == -100) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_unspecified);
        } else if (result == -101) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_service_not_found);
        } else if (result == -102) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_remote_exception);
        } else if (result == -103) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_param_invalid);
        } else if (result == -104) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_system_exception);
        } else if (result == -105) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_lack_permission);
        } else if (result == -106) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_auth_error);
        } else if (result == -107) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_not_auth);
        } else if (result == -108) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_not_foreground);
        } else if (result == -109) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_listen_reach_limited);
        } else if (result == -1) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_device_not_support);
        } else if (result == -2) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_not_in_allow_list);
        } else if (result == -3) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_not_insert_dual_sim);
        } else if (result == -4) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_user_switch_disable);
        } else if (result == -6) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_dual_sim_disabled);
        } else if (result == -5) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_sim_combination_not_match);
        } else if (result == -10) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_other_reason);
        } else if (result == 0) {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_success);
        } else {
            errMsg = ctx.getString(R.string.str_vivo_dual_data_err_unknown_code, result);
        }
        return errMsg;
    }
}
