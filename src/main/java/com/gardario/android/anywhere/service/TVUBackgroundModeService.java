package com.gardario.android.anywhere.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.NotificationChannelFactory;
import com.android.vcamera.internal.VersionCheck;
import com.android.vcamera.internal.VoipChannelManager;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.BehaviorController;
import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Foreground service that keeps live streaming, party line and VoIP running in the background. Its
 * notification text lists which of these are active.
 */
public class TVUBackgroundModeService extends Service {
    private static final String TAG = "TVUBackgroundModeService";
    private static final String CHANNEL_ID = "TVUNotification_19";
    private static final String CHANNEL_NAME = "TVUNotification_TVUNotification";
    private static final int NOTIFICATION_ID = 19;

    /**
     * Exposed to bound clients so they can refresh the notification text after a state change.
     */
    private IBinder binder = new LocalBinder();
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Reposts under the same ID as the foreground notification, so it replaces that notification
     * rather than adding a second one.
     */
    private void updateNotification() {
        Notification notification = getNotificationBuilder().setContentText(buildContentText()).build();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify(NOTIFICATION_ID, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Low importance means the ongoing notification makes no sound. The channel must exist
        // before startForeground on API 26+, so it is created in onCreate.
        NotificationChannel notificationChannel = NotificationChannelFactory.createChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setShowBadge(false);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
    }

    /**
     * Built once and cached. Later updates only change the content text, so the title, content
     * intent and timestamp stay as they were at first build.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.str_foreground_service_title))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .setContentIntent(buildContentIntent())
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher);
        }
        return notificationBuilder;
    }

    /**
     * Always ends with the suffix string, even when nothing is active, which gives the suffix
     * alone.
     */
    private String buildContentText() {
        List<String> content = new ArrayList<>();
        if (AppSettings.liveStatus == 1) {
            content.add(getString(R.string.str_bg_service_live));
        }
        if (AgoraManager.getInstance().isJoinedChannel()) {
            content.add(getString(R.string.str_bg_service_party_line));
        }

        if (VoiceCallManager.callConnected || VoipChannelManager.getInstance().isJoined()) {
            content.add(getString(R.string.str_bg_service_voip));
        }

        // Example with items A, B and C: "A" + separator + "B" + last separator + "C" + suffix.
        // With two items: "A" + last separator + "B".
        StringBuilder builder = new StringBuilder();
        String endLast = getString(R.string.str_bg_service_infix);
        String end = getString(R.string.str_bg_service_infix_1);

        // joins the items with the list separator and puts the last separator before the final item
        for (int i = 0; i < content.size(); i++) {
            builder.append(content.get(i));
            if (i < content.size() - 2) {
                builder.append(end);
            } else if (i == content.size() - 2) {
                builder.append(endLast);
            }
        }
        Logger4.debug(TAG, "content =  " + builder);
        return builder.append(getString(R.string.str_bg_service_suffix)).toString();
    }


    /**
     * On API 34+ each declared foreground type needs its runtime permission, or startForeground
     * throws. -1 signals a missing permission.
     */
    @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private int getPermittedForegroundServiceType() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            return -1;
        }

        int foregroundServiceType;
        // Limited mode also needs the camera type, so both camera and microphone permissions are
        // required there.
        if (BehaviorController.ModeChecks.isLimitedMode()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                return -1;
            }
            foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        } else {
            foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        }
        Logger4.debug(TAG, "getForeGroundServiceType " + foregroundServiceType);
        return foregroundServiceType;
    }

    /**
     * Opens whichever recorder activity is active. CLEAR_TOP brings an existing instance to the
     * front instead of stacking a new one.
     */
    private PendingIntent buildContentIntent() {
        Intent intent;
        if (AppSettings.useNewTheme) {
            intent = new Intent(getApplicationContext(), RecorderActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), OldRecorderActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//Android API 31
            return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Below API 31, CANCEL_CURRENT replaces any earlier PendingIntent with request code 0
            // for this intent.
            return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundService(){
        Notification notification = getNotificationBuilder().setContentText(buildContentText()).build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        // On API 34+ startForeground is wrapped so a permission or type rejection is logged
        // instead of crashing the service.
        if (VersionCheck.isAndroid14OrAbove()) {
            int foregroundServiceType = getPermittedForegroundServiceType();
            if (foregroundServiceType == -1) {
                Logger4.info(TAG, "startForeground : permission check failed ");
                stopSelf();
                return;
            }
            try {
                startForeground(NOTIFICATION_ID, notification, foregroundServiceType);
            }catch (Exception e){
                Logger4.error(TAG, "startForeground failed:" + e.getMessage());
            }
        }else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    public class LocalBinder extends Binder {
        public void refreshNotification() {
            updateNotification();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger4.debug(TAG, "Service Starting...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger4.debug(TAG, "Service Stopping...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A "stop" action ends the service before it enters the foreground.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("stop")) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // A service started with startForegroundService must call startForeground promptly, so
        // this runs on every start command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService();
        } else {
            startForeground(NOTIFICATION_ID, new Notification());
        }
        // Not restarted by the system after being killed; a caller must start it again.
        return START_NOT_STICKY;
    }
}
