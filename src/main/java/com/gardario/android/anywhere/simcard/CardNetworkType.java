/*
 * Tracks the current data network type of the default data card (DDS) and of the card in the other
 * slot, keyed by subscription id. start keeps the application context, checks for telephony
 * support and registers one listener per usable subId reported by DualSimCarrierUtil; it uses
 * TelephonyCallback from Android 12 on and PhoneStateListener before that. Each callback writes a
 * type name into networkTypes and asks TVUEngine to refresh its slot file. refresh re-registers
 * only after a successful start and only when the DDS has changed, while stop tears everything
 * down so start can run again. start, stop and refresh hold the class lock, and every access to
 * the registrations list goes through them.
 */
package com.gardario.android.anywhere.simcard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.android.vcamera.internal.LogUtil;
import com.android.vcamera.internal.NetworkTypeListener;
import com.gardario.android.engine.TVUEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TelephonyManager 制式监听器：跟踪双卡工具（{@link DualSimCarrierUtil}）识别出的主卡（DDS）与副卡的数据网络类型。
 *
 * <ul>
 *   <li>主卡 = 系统默认数据卡（DDS），副卡 = 另一槽位的卡</li>
 *   <li>可通过 {@link #getNetworkTypes()} 拉取各卡的当前网络类型</li>
 * </ul>
 *
 * <p>主要暴露：
 * <ul>
 *   <li>{@link #refresh()}：DDS 切换时调用，重算 DDS 并重新注册制式监听</li>
 *   <li>{@link #start(Context)} / {@link #stop()}：服务生命周期</li>
 *   <li>{@link #getNetworkTypes()}：当前各卡网络制式快照</li>
 *   <li>{@link #getDefaultDataSubId()}：当前 DDS 的 subId（来自 {@link DualSimCarrierUtil#getDualSimCarriers(Context)} 主卡识别结果）</li>
 * </ul>
 */
public final class CardNetworkType {

    private static final String TAG = "CardNetworkType";

    private CardNetworkType() {
    }

    /** subId → 网络类型名称；名称为空/未知时不保存该 subId */
    private static final Map<Integer, String> networkTypes = new ConcurrentHashMap<>();

    /** 当前注册时识别出的 DDS subId；未就绪/已停止时为 -1 */
    private static volatile int defaultDataSubId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;

    /** 已注册的监听，stop()/refresh() 时逐个注销 */
    private static final List<RegisteredListener> registrations = new ArrayList<>();

    /**
     * Set before the telephony check, so it can be non-null while started is still false; stop
     * does not reset it.
     */
    private static Context appContext;
    /**
     * Becomes true only after telephony support and a TelephonyManager are confirmed, so refresh
     * does nothing when start bailed out early, and a second start cannot register duplicate
     * listeners.
     */
    private static boolean started;

    // -------------------- 公共 API --------------------

    /**
     * 各卡当前网络类型快照（subId → 网络类型名称）。
     * 返回新 Map 拷贝，调用方可安全持有/遍历而不与后台更新并发冲突。
     */
    @NonNull
    public static Map<Integer, String> getNetworkTypes() {
        // Reads of the live map need no lock because it is a ConcurrentHashMap; callers get a
        // detached copy.
        return new HashMap<>(networkTypes);
    }

    /**
     * 当前系统默认数据卡（DDS）的 subscriptionId。
     * 来自 {@link DualSimCarrierUtil#getDualSimCarriers(Context)} 主卡识别结果；未就绪/已停止时为 {@link SubscriptionManager#INVALID_SUBSCRIPTION_ID}。
     */
    public static int getDefaultDataSubId() {
        // Read without the class lock; the volatile write in registerForCurrentDds or stop is
        // visible here.
        return defaultDataSubId;
    }

    /**
     * 检查 DDS（{@link SubscriptionManager#getDefaultDataSubscriptionId()}）是否变化，
     * 变化时清空制式记录并重新注册制式监听。
     */
    public static synchronized void refresh() {
        // Covers calls made before start, after stop, or after a start that returned early for
        // lack of telephony.
        if (!started || appContext == null) {
            return;
        }
        int newDds;
        try {
            newDds = SubscriptionManager.getDefaultDataSubscriptionId();
        } catch (Throwable t) {
            return;
        }
        // Both sides come from getDefaultDataSubscriptionId, so an unchanged DDS costs nothing.
        // With no SIM, the cached value is -1 from SimCarrierInfo.unknown() and the query returns
        // INVALID_SUBSCRIPTION_ID (-1), which counts as no change. If the DDS moves from 1 to 2,
        // both old listeners are removed and listeners for 2 and the other slot's card are added.
        if (newDds == defaultDataSubId) {
            return;
        }
        LogUtil.i(TAG, "DDS 变化 " + defaultDataSubId + " -> " + newDds + "，重注册制式监听");
        // Old listeners are removed before the map is cleared, so the fresh registrations are left
        // to fill it as their callbacks arrive.
        unregisterAll();
        networkTypes.clear();
        registerForCurrentDds();
    }

    /**
     * 启动监听服务：识别默认数据卡（DDS）与副卡的 subId，并注册制式监听。
     *
     * @param context 任意 Context（内部取 ApplicationContext 持有，避免泄漏）
     */
    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        if (context == null) {
            LogUtil.w(TAG, "start: context is null, skip");
            return;
        }
        appContext = context.getApplicationContext();

        PackageManager pm = appContext.getPackageManager();
        if (pm == null || !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            LogUtil.i(TAG, "start: no telephony feature, skip");
            return;
        }

        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            LogUtil.w(TAG, "start: TelephonyManager unavailable");
            return;
        }

        // Set before registering, so a registration that fails in registerForSub is only logged
        // and does not undo the start.
        started = true;
        registerForCurrentDds();
    }

    /**
     * 停止监听：注销全部回调、清空状态，允许下次 start() 重新开始。
     */
    public static synchronized void stop() {
        // Also valid when start never ran; an empty registrations list makes unregisterAll a
        // no-op.
        unregisterAll();
        networkTypes.clear();
        defaultDataSubId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        started = false;
    }

    // -------------------- 内部：正式注册流程 --------------------

    /**
     * 根据 {@link DualSimCarrierUtil#getDualSimCarriers(Context)} 的识别结果，
     * 为主卡（DDS）与副卡注册制式监听。
     */
    private static void registerForCurrentDds() {
        TelephonyManager baseTm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (baseTm == null) {
            LogUtil.w(TAG, "registerForCurrentDds: TelephonyManager unavailable");
            return;
        }
        // DDS 由双卡工具给出（主卡 = 系统默认数据卡），缓存到 defaultDataSubId 供外部读取
        DualSimCarrierUtil.DualSimBinding binding = DualSimCarrierUtil.getDualSimCarriers(appContext);
        // Cached even when it is -1; registerForSub then skips that card.
        defaultDataSubId = binding.primary.subId;
        registerForSub(baseTm, binding.primary.subId);
        // 副卡也注册；subId 无效（-1）时 registerForSub 直接跳过
        registerForSub(baseTm, binding.secondary.subId);
        LogUtil.i(TAG, "注册制式监听: 主卡 subId=" + binding.primary.subId
                + ", 副卡 subId=" + binding.secondary.subId);
    }

    /**
     * 为单个 subId 注册制式监听，按设备 SDK 选用对应 API；subId 为负时跳过。
     */
    private static void registerForSub(@NonNull TelephonyManager baseTm, int subId) {
        // Catches the -1 that unknown() uses for a missing card or an unavailable API.
        if (subId < 0) {
            return;
        }
        try {
            // The per-subscription manager is the one that gets stored, so unregistering goes
            // through the same instance that registered.
            TelephonyManager tm = baseTm.createForSubscriptionId(subId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                registerCallback(tm, subId);
            } else {
                registerLegacyListener(tm, subId);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "registerForSub error, subId=" + subId + ", " + e);
        }
    }

    // -------------------- 兼容层：不同系统版本的监听注册 --------------------

    /**
     * 注册 {@link TelephonyCallback.DataConnectionStateListener} 回调。
     * 由 {@link #registerForSub} 按 SDK_INT 校验后调用。
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private static void registerCallback(@NonNull TelephonyManager tm, int subId) {
        DataConnectionCallback cb = new DataConnectionCallback(subId);
        tm.registerTelephonyCallback(appContext.getMainExecutor(), cb);
        // Recorded only after registration returns, so a throwing register leaves nothing behind
        // for unregisterAll.
        registrations.add(new RegisteredListener(tm, cb, null));
    }

    /** 注册 {@link PhoneStateListener}（Android 12 以下回退）。 */
    @SuppressWarnings("deprecation")
    private static void registerLegacyListener(@NonNull TelephonyManager tm, int subId) {
        PhoneListener pl = new PhoneListener(subId);
        tm.listen(pl, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        // Same order as registerCallback: the record exists only once listen has returned.
        registrations.add(new RegisteredListener(tm, null, pl));
    }

    // -------------------- 监听器实现 --------------------

    @RequiresApi(Build.VERSION_CODES.S)
    private static final class DataConnectionCallback extends TelephonyCallback
            implements TelephonyCallback.DataConnectionStateListener {

        private final int subId;

        DataConnectionCallback(int subId) {
            this.subId = subId;
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            // The connection state is ignored; only the network type is stored, under the subId
            // captured at construction.
            updateNetworkType(subId, networkType);
        }
    }

    @SuppressWarnings("deprecation")
    private static final class PhoneListener extends PhoneStateListener {

        private final int subId;

        PhoneListener(int subId) {
            this.subId = subId;
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            updateNetworkType(subId, networkType);
        }
    }

    /**
     * 注册信息需要在不同注册方式之间传递给 {@link #unregisterAll} 注销。
     * 使用 Object 保存 callback，注销时按注册类型分发。
     */
    private static final class RegisteredListener {

        final TelephonyManager telephonyManager;
        /**
         * Kept as Object and cast to TelephonyCallback only after the SDK check in unregister.
         */
        final Object callback;          // TelephonyCallback 实例（可为 null）
        final PhoneStateListener legacyListener;  // 旧版回退（可为 null）

        RegisteredListener(@NonNull TelephonyManager tm, Object callback, PhoneStateListener legacy) {
            this.telephonyManager = tm;
            this.callback = callback;
            this.legacyListener = legacy;
        }

        @SuppressWarnings("deprecation")
        void unregister() {
            // Each record is built with exactly one of callback or legacyListener set, so exactly
            // one branch applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && callback != null) {
                telephonyManager.unregisterTelephonyCallback((TelephonyCallback) callback);
            } else if (legacyListener != null) {
                telephonyManager.listen(legacyListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    // -------------------- 注销 / 清理 --------------------

    /** 注销所有已注册的监听并清空登记表 */
    private static void unregisterAll() {
        for (RegisteredListener reg : registrations) {
            // Each entry gets its own try, so one failing unregister does not stop the rest, and
            // the list is cleared either way.
            try {
                reg.unregister();
            } catch (Exception e) {
                LogUtil.w(TAG, "unregister error: " + e);
            }
        }
        registrations.clear();
    }

    // -------------------- 内部辅助 --------------------

    /** 统一写入网络类型：有类型名则保存，null/空串时移除该 subId；随后通知变更 */
    private static void updateNetworkType(int subId, int networkType) {
        String name = NetworkTypeListener.mapNetworkType(networkType);
        // A null or empty name removes the entry, so getNetworkTypes leaves that subId out instead
        // of returning a blank value.
        if (name == null || name.isEmpty()) {
            networkTypes.remove(subId);
        } else {
            networkTypes.put(subId, name);
        }
        LogUtil.i(TAG, "制式更新 subId=" + subId + " -> " + name);
        // Runs on every callback, even when the stored name has not changed.
        TVUEngine.getInstance().requestRefreshSlotFile();
    }
}
