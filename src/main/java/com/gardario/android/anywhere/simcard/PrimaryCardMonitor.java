/*
 * Holds a single snapshot of the network bound for upstream traffic. bindNetwork builds a new
 * CardNetworkBinding from the network's link properties and the DDS card's carrier info, and
 * clearBinding drops it. Both ask TVUEngine to refresh its slot file, and getBinding reads the
 * volatile field without locking.
 */
package com.gardario.android.anywhere.simcard;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.IfaceNameResolver;
import com.android.vcamera.internal.LogUtil;
import com.gardario.android.engine.TVUEngine;

/**
 * 主卡上行网络绑定状态。
 *
 * <p>与 {@link CardNetworkType} 区分：
 * <ul>
 *   <li>CardNetworkType：subId → 网络类型</li>
 *   <li>本类：维护当前绑定的网络接口、IP 与主卡（DDS）运营商信息</li>
 * </ul>
 *
 * <p>「主卡」=系统默认数据卡（DefaultDataSubId）。
 * {@link #bindNetwork(Context, Network)} 在网络可用时刷新绑定；{@link #clearBinding()} 清除绑定。
 */
public final class PrimaryCardMonitor {

    private static final String TAG = "PrimaryCardMonitor";

    private PrimaryCardMonitor() {
    }

    /** 当前绑定（null = 无绑定） */
    private static volatile CardNetworkBinding binding;

    /**
     * 绑定指定网络：记录其网卡名与本地 IP，以及主卡（DDS）的运营商信息。
     * context 或 network 为 null 时清除绑定。
     */
    public static void bindNetwork(@Nullable Context context, @Nullable Network network) {
        // A missing context or network counts as a disconnect.
        if (context == null || network == null) {
            clearBinding();
            return;
        }
        LinkProperties lp = IfaceNameResolver.getLinkProperties(context, network);
        // When no LinkProperties are found, iface is null.
        String iface = lp != null ? lp.getInterfaceName() : null;
        String ip = IfaceNameResolver.extractIpv4Address(lp);
        // 取主卡信息一并记录
        DualSimCarrierUtil.SimCarrierInfo primaryCarrier = DualSimCarrierUtil.getDualSimCarriers(context).primary;
        // The whole immutable object is swapped in one volatile write, so a reader never sees a
        // mix of old and new fields.
        binding = new CardNetworkBinding(iface, ip,
                primaryCarrier.operatorName, primaryCarrier.carrier, primaryCarrier.subId);
        LogUtil.i(TAG, "主卡蜂窝绑定更新: " + binding);
        // Notifies on every bind, even when the values match the previous binding.
        TVUEngine.getInstance().requestRefreshSlotFile();
    }

    /** 当前绑定（null = 无绑定） */
    @Nullable
    public static CardNetworkBinding getBinding() {
        return binding;
    }

    /** 清除绑定（主卡蜂窝断开）；有绑定时才清除并通知变更 */
    public static void clearBinding() {
        // When nothing is bound, there is no log and no notification.
        if (binding != null) {
            LogUtil.i(TAG, "主卡蜂窝断开，清除绑定，原=" + binding);
            binding = null;
            TVUEngine.getInstance().requestRefreshSlotFile();
        }
    }
}
