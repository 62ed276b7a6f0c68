package com.gardario.android.anywhere;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.vcamera.internal.ActivityStackTracker;
import com.android.vcamera.internal.BaseUtils;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.service.TVUVoiceListenerService;

import java.io.IOException;

/**
 * The application of the manifest. It keeps the process-wide instance and its context, hands the
 * instance to BaseUtils, and registers the activity stack tracker. The recorder screens hold it
 * as appSettings: it loads and applies the configuration, starts and stops the app-wide services,
 * and sets the source the screens fall back to.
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

    /**
     * The source type a screen falls back to when an external source stops sending: the main
     * output alone (DeviceFlags 1).
     */
    public int defaultSource = 1;

    /**
     * Sets the sources that make up the composed video (DeviceFlags bits).
     */
    public void setSourceType(int sourceType) {
        DeviceFlags.getInstance().setFlags(sourceType);
    }

    /**
     * The state the recorder screens share goes back to its start: not paused, the camera as the
     * source.
     */
    public void resetDefaults() {
        AppSettings.pauseState = 0;
        AppSettings.cameraSourceActive = true;
        AppSettings.captureMode = 4;
        AppSettings.restartOnResume = false;
        setSourceType(defaultSource);
    }

    /**
     * Reads the saved encoder and MediaMind settings (CONFIGURATION) into AppSettings.
     */
    public void loadConfig() {
        SharedPreferences configPrefs = getPreferences();
        AppSettings.useH265 = configPrefs.getBoolean(ChatSettingView.USE_H265, false);
        AppSettings.mediaMindAppKey = configPrefs.getString(ChatSettingView.STREAM_APP_KEY, getString(R.string.release_url_appkey));
        AppSettings.mediaMindAppSecret = configPrefs.getString(ChatSettingView.STREAM_SIGNATURE, getString(R.string.release_url_appsecret));
    }

    /**
     * The encoders take up the codec loadConfig read.
     */
    public void applyConfig() {
        AppSettings.h265Enabled = AppSettings.useH265;
        AppSettings.hevcEnabled = AppSettings.useH265;
    }

    /**
     * Starts the service that listens for voice calls while the app runs.
     */
    public void startServices() {
        startService(new Intent(this, TVUVoiceListenerService.class));
    }

    /**
     * Writes the text into the named file of the app folder.
     */
    public void saveTextFile(String text, String fileName) {
        try {
            AppSettings.writeFile(fileName, text);
        } catch (IOException e) {
            Logger4.error("TVUApplication", "saveTextFile " + fileName + ": " + e.getMessage());
        }
    }

    /**
     * Stops the services startServices started.
     */
    public void release() {
        stopService(new Intent(this, TVUVoiceListenerService.class));
    }

    /**
     * Writes the settings to disk now; the process ends right after.
     */
    public void flush() {
        getPreferences().edit().commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().commit();
    }
}
