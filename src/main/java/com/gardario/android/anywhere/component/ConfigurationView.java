package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardario.android.anywhere.R;

/**
 * The device configuration: the region the device works in and the hosts that go with it.
 */
public class ConfigurationView {

    /**
     * Stores the chosen region as DEVICE_CONFIG_LABEL together with its msgpipe, blob and alert
     * hosts. The CN region takes the CN hosts, any other region the release hosts. Written at once,
     * because the app restarts right after.
     */
    public static void saveRegionConfig(Context context, SharedPreferences preferences, String region) {
        boolean cn = context.getString(R.string.str_region_cn_value).equals(region);
        preferences.edit().putString("DEVICE_CONFIG_LABEL", region)
                .putString("MSG_PIPE_IP", context.getString(cn ? R.string.cn_msgpipe_ip : R.string.release_msgpipe_ip))
                .putString("BLOB_IP", context.getString(cn ? R.string.cn_blob_ip : R.string.release_blob_ip))
                .putString("ALERT_URL", context.getString(cn ? R.string.cn_url_alert : R.string.release_url_alert))
                .commit();
    }
}
