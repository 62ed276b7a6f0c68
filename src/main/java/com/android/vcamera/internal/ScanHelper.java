package com.android.vcamera.internal;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.gardario.android.anywhere.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the recordings and snapshots of the record folder to the media scanner, so the gallery
 * lists them. The callback hears when the scan starts and, on the UI thread, when it is done.
 */
public class ScanHelper {

    public interface ScanCallback {
        void onStart();

        void onComplete();
    }

    public static void scan(final Activity activity, final ScanCallback callback) {
        List<String> paths = new ArrayList<>();
        File[] files = TextUtils.isEmpty(AppSettings.recordDir) ? null : new File(AppSettings.recordDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        callback.onStart();
        if (paths.isEmpty()) {
            callback.onComplete();
            return;
        }
        final int[] remaining = {paths.size()};
        MediaScannerConnection.scanFile(activity.getApplicationContext(), paths.toArray(new String[0]), null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        synchronized (remaining) {
                            remaining[0]--;
                            if (remaining[0] > 0) {
                                return;
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                    }
                });
    }
}
