/*
 * Contract for BLE scanning whose results come through a PendingIntent rather than a callback;
 * startScan and stopScan use the same PendingIntent, and parseScanResults reads the results from
 * each Intent it delivers.
 */
package com.android.vcamera.internal;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.util.List;

@RequiresApi(26)
public interface BleScanApi {

    @RequiresApi(26)
    void startScan(@NonNull PendingIntent pendingIntent, ScanSettings scanSettings, ScanFilter... scanFilters);

    @RequiresApi(26)
    void stopScan(@NonNull PendingIntent pendingIntent);

    /**
     * Turns an Intent delivered through the scan PendingIntent into a list of ScanResult2 objects.
     */
    List<ScanResult2> parseScanResults(@NonNull Intent intent);
}
