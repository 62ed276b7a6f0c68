package com.gardario.android.anywhere;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.vcamera.internal.ActivityStackTracker;
import com.android.vcamera.internal.BaseUtils;

/**
 * The application of the manifest. It keeps the process-wide instance and its context, hands the
 * instance to BaseUtils, and registers the activity stack tracker.
 */
public class TVUApplication extends Application {

    /**
     * Holds the configuration keys (PEER_SERVICE_IP, MSG_PIPE_IP, TVUME_URL, ALERT_URL, ...).
     */
    private static final String CONFIGURATION_PREF = "CONFIGURATION";

    private static TVUApplication instance;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        BaseUtils.init2(this);
        registerActivityLifecycleCallbacks(ActivityStackTracker.getInstance());
    }

    public static TVUApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The shared CONFIGURATION preferences, the same file the activities open by name.
     */
    public static SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(CONFIGURATION_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Same file as getPreferences().
     */
    public static SharedPreferences getAppPreferences() {
        return getPreferences();
    }
}
