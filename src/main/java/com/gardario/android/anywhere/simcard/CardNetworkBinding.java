package com.gardario.android.anywhere.simcard;

/**
 * 当前绑定到上行（出站）的卡 + 网络信息。
 *
 * <p>字段说明：
 * <ul>
 *   <li>{@link #iface}：该网络的网卡名</li>
 *   <li>{@link #ip}：该接口的本机 IP；无地址时可能为 null</li>
 *   <li>{@link #operatorName}：该卡运营商名称；查不到时为 null</li>
 *   <li>{@link #carrier}：将运营商 PLMN 映射得到的中国运营商分类；查不到或非中国运营商 → {@link DualSimCarrierUtil.Carrier#UNKNOWN}</li>
 *   <li>{@link #subId}：该卡的 subscriptionId（-1 = 无效/未绑定）</li>
 * </ul>
 *
 * <p>{@link #operatorName}、{@link #carrier} 与 {@link #subId} 取自
 * {@link DualSimCarrierUtil#getDualSimCarriers(android.content.Context)} 的主卡识别结果。
 */
public final class CardNetworkBinding {

    /** 该网络的网卡名 */
    public final String iface;

    /** 该接口的本机 IP；无地址时可能为 null */
    public final String ip;

    /** 该卡运营商名称；查不到时为 null */
    public final String operatorName;

    /** 运营商分类；查不到/非中国 → UNKNOWN */
    public final DualSimCarrierUtil.Carrier carrier;

    /** 該卡 subscriptionId（-1 = 无效 / 未绑定） */
    public final int subId;

    /**
     * Values are stored as given, with no checks. A subId of -1, null strings and an UNKNOWN
     * carrier are all valid "unknown" states.
     */
    public CardNetworkBinding(String iface, String ip,
                              String operatorName, DualSimCarrierUtil.Carrier carrier, int subId) {
        this.iface = iface;
        this.ip = ip;
        this.operatorName = operatorName;
        this.carrier = carrier;
        this.subId = subId;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null".
        return "CardNetworkBinding{iface=" + iface + ", ip=" + ip
                + ", operatorName=" + operatorName + ", carrier=" + carrier
                + ", subId=" + subId + "}";
    }
}
