package com.gardario.android.anywhere.simcard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.LogUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 双卡场景下的运营商识别工具（主卡 × 副卡）。
 *
 * <p>功能说明：
 * <ul>
 *   <li>{@link #carrierForPlmn(String)}：根据 PLMN（MCC+MNC）映射中国运营商</li>
 *   <li>{@link #getDualSimCarriers(Context)}：一次性分别识别主卡（DDS）与副卡运营商</li>
 * </ul>
 *
 * <p>主副卡判定：<b>主卡 = 系统默认数据卡（DDS）</b>，
 * 副卡 = 非 DDS 的另一张可用卡；副卡的 subId 由所在物理卡槽（slot）反查得到。
 *
 * <p>线程安全性：{@link #getDualSimCarriers(Context)} 为瞬时快照查询，无内部缓存；
 * 内部的 {@link TelephonyManager#getSimOperator()}/{@link TelephonyManager#getSimOperatorName()} 为同步调用。
 */
public final class DualSimCarrierUtil {

    private static final String TAG = "DualSimCarrier";

    /**
     * Static utility class; it is never instantiated.
     */
    private DualSimCarrierUtil() {
    }

    // -------------------- PLMN 映射 --------------------

    /** 中国移动 PLMN */
    private static final Set<String> CHINA_MOBILE_PLMNS = setOf(
            "46000", "46002", "46004", "46007", "46008", "46013", "46024");

    /** 中国联通 PLMN */
    private static final Set<String> CHINA_UNICOM_PLMNS = setOf(
            "46001", "46006", "46009", "46030");

    /** 中国电信 PLMN */
    private static final Set<String> CHINA_TELECOM_PLMNS = setOf(
            "46003", "46005", "46011", "46012", "46059");

    /** 中国广电 PLMN */
    private static final Set<String> CHINA_BROADCAST_PLMNS = setOf("46015");

    /** 中国移动/联通/电信/广电识别（去除首尾空白后匹配）；为空或非中国运营商 → UNKNOWN */
    public static Carrier carrierForPlmn(String plmn) {
        // Null and blank input both map to UNKNOWN, so raw getSimOperator() results can be passed
        // straight in.
        if (plmn == null) {
            return Carrier.UNKNOWN;
        }
        // Surrounding whitespace is ignored: " 46000 " is matched as "46000" and gives
        // CHINA_MOBILE.
        String p = plmn.trim();
        if (p.isEmpty()) {
            return Carrier.UNKNOWN;
        }
        // The four sets share no code, so the order of these checks does not change the result. A
        // code placed in two sets would resolve to whichever check comes first.
        if (CHINA_MOBILE_PLMNS.contains(p)) {
            return Carrier.CHINA_MOBILE;
        }
        if (CHINA_UNICOM_PLMNS.contains(p)) {
            return Carrier.CHINA_UNICOM;
        }
        if (CHINA_TELECOM_PLMNS.contains(p)) {
            return Carrier.CHINA_TELECOM;
        }
        if (CHINA_BROADCAST_PLMNS.contains(p)) {
            return Carrier.CHINA_BROADCAST;
        }
        return Carrier.UNKNOWN;
    }

    // -------------------- 双卡识别（主卡=DDS / 副卡） --------------------

    /**
     * 双卡运营商识别结果快照。
     *
     * <p>{@link #primary}：系统默认数据卡（{@code getDefaultDataSubscriptionId()} 指向的卡）。<br>
     * {@link #secondary}：另一张卡槽的卡；
     * 当设备为单卡、另一槽位无卡、API 不可用或识别异常时为 UNKNOWN 快照（subId = -1）。
     */
    public static final class DualSimBinding {

        /** 主卡（DDS）；无卡时各字段为 -1/null/UNKNOWN */
        public final SimCarrierInfo primary;

        /** 副卡；不可用时各字段为 -1/null/UNKNOWN */
        public final SimCarrierInfo secondary;

        public DualSimBinding(SimCarrierInfo primary, SimCarrierInfo secondary) {
            this.primary = primary;
            this.secondary = secondary;
        }

        @Override
        public String toString() {
            return "DualSimCarrier{主卡=" + primary + ", 副卡=" + secondary + "}";
        }
    }

    /**
     * 单张卡的运营商快照（瞬时查询，不维护状态）。
     */
    public static final class SimCarrierInfo {

        /** 卡 subscriptionId；-1 = 无卡/不可用 */
        public final int subId;

        /** 物理卡槽索引（0/1）；不可用时为 -1 */
        public final int slotIndex;

        /** 卡上报的运营商 PLMN（{@link TelephonyManager#getSimOperator()} → MCC+MNC，例如 "46000"）；查询失败为 null */
        public final String plmn;

        /** 卡上报的运营商名称（{@link TelephonyManager#getSimOperatorName()}）；查询失败为 null */
        public final String operatorName;

        /** 映射结果；查不到或非中国运营商 → {@link Carrier#UNKNOWN} */
        public final Carrier carrier;

        public SimCarrierInfo(int subId, int slotIndex, String plmn, String operatorName, Carrier carrier) {
            this.subId = subId;
            this.slotIndex = slotIndex;
            this.plmn = plmn;
            this.operatorName = operatorName;
            this.carrier = carrier;
        }

        /**
         * This is the "no card" value: subId and slot are -1, the strings are null and carrier is
         * UNKNOWN. Each call builds a new instance.
         */
        static SimCarrierInfo unknown() {
            return new SimCarrierInfo(-1, -1, null, null, Carrier.UNKNOWN);
        }

        @Override
        public String toString() {
            return "{subId=" + subId + ", slot=" + slotIndex
                    + ", plmn=" + plmn + ", operatorName=" + operatorName
                    + ", carrier=" + carrier + "}";
        }
    }

    /**
     * 一次性识别主卡（DDS）与副卡的运营商。瞬时快照，无内部缓存。
     *
     * <p>实现要点：
     * <ul>
     *   <li>主卡 subId 取自 {@link SubscriptionManager#getDefaultDataSubscriptionId()}（DDS）</li>
     *   <li>副卡 = 非 DDS 的另一张卡：Android 10+ 通过「主卡 slotIndex → 取另一槽位 subId」反查；
     *       Android 9 及以下副卡保持 UNKNOWN</li>
     *   <li>每张卡的 {@link TelephonyManager#getSimOperator()} / {@link TelephonyManager#getSimOperatorName()}
     *       通过 {@code TelephonyManager.createForSubscriptionId(subId)} 取该卡专属 TM 实例查询</li>
     *   <li>PLMN 结果统一经 {@link #carrierForPlmn(String)} 映射；
     *       subId 不可用 → 整张 SimCarrierInfo 为 UNKNOWN</li>
     * </ul>
     *
     * @param context 为 null 时返回 UNKNOWN 快照
     * @return 双卡识别结果；context 为 null、无电话能力或 TelephonyManager 不可用时整体返回 UNKNOWN 快照，绝不返回 null
     */
    @NonNull
    public static DualSimBinding getDualSimCarriers(Context context) {
        // Both start as UNKNOWN so that every early return and the catch path still return
        // non-null entries.
        SimCarrierInfo primary = SimCarrierInfo.unknown();
        SimCarrierInfo secondary = SimCarrierInfo.unknown();
        if (context == null) {
            LogUtil.w(TAG, "getDualSimCarriers: context is null, return UNKNOWN");
            return new DualSimBinding(primary, secondary);
        }

        PackageManager pm = context.getPackageManager();
        // Devices without telephony return here, before any SubscriptionManager call.
        if (pm == null || !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            LogUtil.i(TAG, "getDualSimCarriers: no telephony feature, return UNKNOWN");
            return new DualSimBinding(primary, secondary);
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                LogUtil.w(TAG, "getDualSimCarriers: TelephonyManager unavailable, return UNKNOWN");
                return new DualSimBinding(primary, secondary);
            }

            // 主卡 = 系统默认数据卡（DDS）
            int primarySubId = SubscriptionManager.getDefaultDataSubscriptionId();
            // The primary is resolved before the secondary lookup, so an exception there still
            // keeps the primary result.
            primary = resolveCarrier(tm, primarySubId);

            // 副卡 = 非 DDS 的第二张卡（Android 10+；通过主卡所在槽位反查另一槽 subId）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isUsableSubId(primarySubId)) {
                int primarySlot = SubscriptionManager.getSlotIndex(primarySubId);
                // Only a two-slot layout is handled. Any other slot value, including -1, leaves
                // the secondary as UNKNOWN.
                if (primarySlot == 0 || primarySlot == 1) {
                    // 1 - slot picks the other slot: a primary in slot 0 looks up slot 1, and a
                    // primary in slot 1 looks up slot 0.
                    int secondarySubId = subIdForSlot(context, 1 - primarySlot);
                    secondary = resolveCarrier(tm, secondarySubId);
                }
                // else: 槽位不是 0/1，副卡保持 UNKNOWN
            }
            // else: Android 9 及以下或主卡不可用，副卡保持 UNKNOWN
        } catch (Exception e) {
            // 查询异常：保留已得到的结果，其余保持 UNKNOWN
            LogUtil.w(TAG, "getDualSimCarriers error: " + e);
        }

        DualSimBinding result = new DualSimBinding(primary, secondary);
        LogUtil.i(TAG, "getDualSimCarriers -> " + result);
        return result;
    }

    // -------------------- 内部工具 --------------------

    /** 解析单张卡的运营商；subId 不可用时返回 {@link SimCarrierInfo#unknown()} */
    @NonNull
    private static SimCarrierInfo resolveCarrier(TelephonyManager baseTm, int subId) {
        // An unusable id returns here without creating a per-subscription TelephonyManager.
        if (!isUsableSubId(subId)) {
            return SimCarrierInfo.unknown();
        }
        int slotIndex = -1;
        // Before Android 10 the slot is not queried and stays -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            slotIndex = SubscriptionManager.getSlotIndex(subId);
        }

        String plmn = null;
        String operatorName = null;
        try {
            // createForSubscriptionId 取该 subId 专属 TM 实例，getSimOperator/getSimOperatorName 返回该卡值
            TelephonyManager tmForSub = baseTm.createForSubscriptionId(subId);
            plmn = tmForSub.getSimOperator();
            operatorName = tmForSub.getSimOperatorName();
        } catch (Exception e) {
            // 查询异常：plmn/operatorName 保持已取得的值，carrier 按 plmn 映射
            LogUtil.w(TAG, "resolveCarrier error, subId=" + subId + ", " + e);
        }

        return new SimCarrierInfo(subId, slotIndex, plmn, operatorName, carrierForPlmn(plmn));
    }

    private static boolean isUsableSubId(int subId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return SubscriptionManager.isUsableSubscriptionId(subId);
        }
        // Before Android 10, any non-negative id counts as usable and -1 is rejected.
        return subId >= 0;
    }

    /**
     * 按物理卡槽取该槽位当前 subscriptionId。
     *
     * <ul>
     *   <li>Android 14+ 用 {@link SubscriptionManager#getSubscriptionId(int)} 按槽取 subId</li>
     *   <li>更早版本走 {@link SubscriptionManager#getSubscriptionIds(int)}（该槽位可能存在多个 subId，
     *       仅取第一个）；槽位无卡时返回 -1</li>
     * </ul>
     */
    private static int subIdForSlot(Context context, int slotIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // 直接按槽位取 subscriptionId，无需借助 SubscriptionManager 实例
            return SubscriptionManager.getSubscriptionId(slotIndex);
        }
        // 通过 SubscriptionManager.getSubscriptionIds(slotIndex) 反查
        // （该槽位可能存在多个 subId，仅取第一个）
        SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
        if (sm != null) {
            int[] subs = sm.getSubscriptionIds(slotIndex);
            // A null or empty array means the slot has no card. The -1 returned then is treated as
            // unusable by resolveCarrier.
            if (subs != null && subs.length > 0) {
                return subs[0];
            }
        }
        return -1;
    }

    private static Set<String> setOf(String... items) {
        // The copy into a HashSet collapses duplicate codes, and the wrapper makes each set
        // read-only once the class is loaded.
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(items)));
    }

    // -------------------- 映射结果枚举 --------------------

    public enum Carrier {
        CHINA_MOBILE,      // 中国移动
        CHINA_UNICOM,      // 中国联通
        CHINA_TELECOM,     // 中国电信
        CHINA_BROADCAST,   // 中国广电
        UNKNOWN            // 非中国运营商或查询不到
    }
}
