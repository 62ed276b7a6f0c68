/*
 * Follows mobile data connection changes and maps the telephony network type code to a generation
 * label such as "4G". The label is stored for getNetworkType. Each callback logs the state and
 * refreshes the stored label through updateNetworkType, which calls mapNetworkType. Only a
 * connected state reports the label to the engine singleton.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.gardario.android.engine.TVUEngine;

public class NetworkTypeListener extends PhoneStateListener {
    private final String TAG = NetworkTypeListener.class.getSimpleName();
    private Context context;
    /**
     * Null until the first callback or updateNetworkType call; after that it holds "2G", "3G",
     * "4G", "5G" or "Unknown".
     */
    private String networkType;

    public NetworkTypeListener(Context context) {
        this.context = context;
    }

    /**
     * Pure static mapping; any code not listed, including 0, returns "Unknown", and 13 returns
     * "4G".
     */
    public static String mapNetworkType(int networkType) {
        if (networkType == 20) { // NR
            return "5G";
        }
        switch (networkType) {
            case 1:  // GPRS
            case 2:  // EDGE
            case 4:  // CDMA
            case 7:  // 1xRTT
            case 11: // iDen
                return "2G";
            case 3:  // UMTS
            case 5:  // EVDO rev. 0
            case 6:  // EVDO rev. A
            case 8:  // HSDPA
            case 9:  // HSUPA
            case 10: // HSPA
            case 12: // EVDO rev. B
            case 14: // eHRPD
            case 15: // HSPA+
                return "3G";
            case 13: // LTE
                return "4G";
            default:
                return "Unknown";
        }
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public void updateNetworkType(int networkType) {
        this.networkType = mapNetworkType(networkType);
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        Logger3.debug(TAG, "networkType =" + networkType);
        if (state != TelephonyManager.DATA_DISCONNECTED) {
            if (state != TelephonyManager.DATA_CONNECTING) {
                if (state != TelephonyManager.DATA_CONNECTED) {
                    if (state != TelephonyManager.DATA_SUSPENDED) {
                        Logger3.debug(TAG, "unknown:" + state);
                    } else {
                        Logger3.debug(TAG, "suspended");
                    }
                } else {
                    Logger3.debug(TAG, "connected, networkType=" + networkType);
                }
            } else {
                Logger3.debug(TAG, "connecting");
            }
        } else {
            Logger3.debug(TAG, "disconnect");
        }
        // Must run before the checks below, since they read the freshly mapped label rather than
        // the raw code.
        updateNetworkType(networkType);
        // Only DATA_DISCONNECTED and DATA_CONNECTED act here. Every other state is only logged.
        if (state == TelephonyManager.DATA_DISCONNECTED) {
            // A disconnect whose type maps to "Unknown" is not logged a second time.
            if (!this.networkType.equals("Unknown")) {
                Logger3.debug(TAG, this.networkType + " disconnect");
            }
        } else if (state == TelephonyManager.DATA_CONNECTED) {
            if (this.networkType.equals("3G") || this.networkType.equals("4G") || this.networkType.equals("5G")) {
                TVUEngine.getInstance().SetMobileConnectType(this.networkType);
                Logger3.debug(TAG, this.networkType + " connected");
            }
            if (this.networkType.equals("2G")) {
                // A 2G connection is reported as "3G", so the engine only ever receives "3G", "4G"
                // or "5G"; code 2 maps to "2G" here, yet "3G" is sent.
                TVUEngine.getInstance().SetMobileConnectType("3G");
                Logger3.debug(TAG, this.networkType + " connected");
            }
        }
    }
}
