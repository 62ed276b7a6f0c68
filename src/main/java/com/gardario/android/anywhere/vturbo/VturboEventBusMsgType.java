/*
 * Event kinds for dual-data interface up, interface down and enable failure.
 */
package com.gardario.android.anywhere.vturbo;

public enum VturboEventBusMsgType {
    VTURBO_DUAL_DATA_NDDS_IFACE_UP,
    VTURBO_DUAL_DATA_NDDS_IFACE_DOWN,

    VTURBO_DUAL_DATA_ENABLE_FAILED,
}
