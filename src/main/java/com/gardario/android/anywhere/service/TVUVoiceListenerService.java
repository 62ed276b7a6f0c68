package com.gardario.android.anywhere.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.android.vcamera.internal.NotificationBuilderFactory;
import com.android.vcamera.internal.NotificationChannelFactory;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;

/**
 * Foreground service that owns a VoiceCallManager for as long as the service lives.
 */
public class TVUVoiceListenerService extends Service {

    private static VoiceCallManager voiceCallManager;

    /**
     * The manager of the running service, or null while no service runs; the recorder screens hang
     * up through it.
     */
    public static VoiceCallManager getVoiceCallManager() {
        return voiceCallManager;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it is controlled only through start and stop.
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createForegroundNotification() {
        String NOTIFICATION_CHANNEL_ID = "TVUNotification_17";
        String channelName = "TVUNotification";
        // Recreating a channel that already exists updates only its name and description, so
        // calling this on every start command is harmless. With no importance, the notification is
        // not shown.
        NotificationChannel chan = NotificationChannelFactory.createChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        //startForeground
        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = NotificationBuilderFactory.newBuilder(this, NOTIFICATION_CHANNEL_ID, getString(R.string.str_foreground_service_title), null, R.drawable.ic_launcher);
        Notification notification = notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        // ID 17 is used on both API branches, so the notification is the same on either path.
        startForeground(17, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger4.info("TVUVoiceListenerService", "Service Starting...");
        // Login listeners are registered once per service instance and removed in onDestroy.
        voiceCallManager = new VoiceCallManager(this);
        voiceCallManager.registerLoginListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger4.info("TVUVoiceListenerService", "Service Stopping...");
        if (voiceCallManager != null) {
            // Listeners are removed before dialing stops. Clearing the field makes a repeated
            // onDestroy do nothing.
            voiceCallManager.unregisterLoginListeners();
            voiceCallManager.stopDialing();
            voiceCallManager = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createForegroundNotification();
        } else {
            startForeground(17, new Notification());
        }
        // Sticky, so the system restarts the service after killing it and calls this again with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app out of recents also ends the voice service.
        stopSelf();
    }
}
