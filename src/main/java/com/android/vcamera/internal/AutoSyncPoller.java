/*
 * Polls a local HTTP endpoint once a second on a background Timer and parses each XML reply into
 * RecorderActivity.recentItems. After each poll that does not throw, it sends an UPDATE_UPLOAD
 * broadcast. Polling starts as soon as the object is built and ends only when stopDownloadTimer is
 * called.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.Intent;

import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

public class AutoSyncPoller {
    private static final String TAG = "e80";
    private Context context;
    private Timer downloadTimer;
    private AutoSyncParser syncInfoReader;

    private class AutoSyncTask extends TimerTask {
        @Override
        public void run() {
            // Polling yields to foreground work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // The URL is rebuilt on every tick from the engine's current HTTP listen port, so
                // a change of port takes effect on the next poll.
                InputStream inputStream = AutoSyncHttp
                        .getStreamFromUrl(String.format(AutoSyncHttp.AUTOSYNC_INFO_URL_FORMAT, TVUEngine.getInstance().getHttpListenPort()));
                // When the stream is null, the previous list stays in place, but the broadcast is
                // still sent.
                if (inputStream != null) {
                    RecorderActivity.recentItems = syncInfoReader.parseAutoSync(inputStream);
                }
                Intent intent = new Intent("android.intent.action.UPDATE_UPLOAD");
                // Setting the package limits delivery to this app's own receivers.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
                Logger4.debug(AutoSyncPoller.TAG, "HttpRequestTimerTask occur exception:" + e.getMessage());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Logger4.debug(AutoSyncPoller.TAG, "HttpRequestTimerTask occur exception:" + e.getMessage());
            }
        }
    }

    public AutoSyncPoller(Context context) {
        this.context = context;
        this.syncInfoReader = new AutoSyncParser(context);
        this.downloadTimer = new Timer("Timer-downloadFile");
        // With a delay of 0 and a period of 1000 ms, the first poll runs at once. A Timer runs its
        // tasks on a single thread, so a slow poll delays the next one rather than overlapping it.
        this.downloadTimer.schedule(new AutoSyncTask(), 0, 1000);
    }

    public void stopDownloadTimer() {
        if (this.downloadTimer != null) {
            this.downloadTimer.cancel();
            Logger4.debug(TAG, "wait mDownloadTimer cancel done!");
            // Clearing the field turns a second call into a no-op. A cancelled Timer cannot be
            // scheduled again.
            this.downloadTimer = null;
        }
    }
}
