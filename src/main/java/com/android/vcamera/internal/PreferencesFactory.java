/*
 * Static factory, never instantiated, that builds a MessageBridge through MessageBridgeFactory and
 * a SharedPreferences backed by ProviderPreferences for a given Context.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesFactory {
    private PreferencesFactory() {
    }

    public static void setEnabled(boolean flag) {
    }

    public static MessageBridge createSettings(Context context) {
        return MessageBridgeFactory.create(context);
    }

    public static SharedPreferences getPreferences(Context context, int mode) {
        // Each call returns a new ProviderPreferences instance.
        return new ProviderPreferences(context);
    }
}
