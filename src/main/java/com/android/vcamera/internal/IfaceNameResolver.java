/*
 * Looks up network details through ConnectivityManager: the first usable IPv4 address of a given
 * network, and the handle of the network that carries a given address. getIpv4Address chains
 * getLinkProperties into extractIpv4Address. getLinkProperties returns null on missing input or
 * any exception, so a null at either step yields null.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;

public class IfaceNameResolver {

    private static final String TAG = "NetWorkUtil";

    public static String getIpv4Address(Context context, Network network) {
        LinkProperties linkProperties = getLinkProperties(context, network);
        return extractIpv4Address(linkProperties);
    }

    /**
     * Returns -1 when context or target is missing, or when no network has the address.
     */
    public static long getNetworkHandleByAddress(Context context, String target) {
        if (context == null || TextUtils.isEmpty(target))
            return -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network n : connectivityManager.getAllNetworks()) {
            LinkProperties prop = connectivityManager.getLinkProperties(n);
            if (prop == null)
                continue;
            // The joined address list is built only for the debug log.
            String result = TextUtils.join(",", prop.getLinkAddresses());
            boolean matched = false;
            for (LinkAddress la : prop.getLinkAddresses()) {
                InetAddress addr = la.getAddress();
                if (target.equals(la.toString()) || (addr != null && target.equals(addr.getHostAddress()))) {
                    matched = true;
                }
            }
            if (matched) {
                Logger4.debug(TAG, "found target: " + target + " getNetworkHandleByAddress = " + result + ", " + n.getNetworkHandle());
                // The first matching network in getAllNetworks order wins.
                return n.getNetworkHandle();
            }
        }

        return -1;
    }

    public static String extractIpv4Address(LinkProperties prop) {
        if (prop == null) {
            return null;
        }
        for (LinkAddress linkAddress : prop.getLinkAddresses()) {
            InetAddress addr = linkAddress.getAddress();
            // Loopback and link-local addresses are skipped and IPv6 entries are ignored; the
            // first remaining IPv4 address wins.
            if (addr instanceof Inet4Address && !addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                return addr.getHostAddress();
            }
        }
        return null;
    }

    public static LinkProperties getLinkProperties(Context context, Network network) {
        if (context == null || network == null) {
            return null;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return null;
            }

            return connectivityManager.getLinkProperties(network);
        } catch (Exception e) {
            Logger4.error(TAG, "linkPropertiesOf error: " + e);
            return null;
        }

    }
}
