package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.util.ArrayList;
import java.util.List;
import bleshadow.javax.inject.Named;

/**
 * Class capable of translating from {@link ScanSettings} to the Android specific ScanSettings.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ScanConfigMapper {

    private final int sdkVersion;

    @FrameTarget
    public ScanConfigMapper(@Named("device-sdk") int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Method changing {@link ScanSettings} into Android Scan Settings it can be used only on
     * Android SDK version of at least {@link Build.VERSION_CODES#M}.
     *
     * @param settings      an instance of {@link ScanSettings} to be transformed.
     * @param builder       a {@link android.bluetooth.le.ScanSettings.Builder} instance that's setting will be modified.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private static void applyCallbackSettings(ScanSettings settings, android.bluetooth.le.ScanSettings.Builder builder) {
        // Called only when sdkVersion is at least M. Below that, callback type, match mode and
        // number of matches are dropped.
        builder.setCallbackType(settings.getCallbackType())
                .setMatchMode(settings.getMatchMode())
                .setNumOfMatches(settings.getNumOfMatches());
    }

    /**
     * Maps from {@link ScanFilter} given as the parameter to Android specific {@link android.bluetooth.le.ScanFilter}.
     * <p>Can only be called on Android {@link Build.VERSION_CODES#LOLLIPOP} devices or newer.</p>
     *
     * @param filter single filter that will be mapped
     * @return {@link android.bluetooth.le.ScanFilter}
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private static android.bluetooth.le.ScanFilter toPlatformFilter(ScanFilter filter) {

        android.bluetooth.le.ScanFilter.Builder builder = new android.bluetooth.le.ScanFilter.Builder();

        // The platform builder rejects a null service data UUID, so service data is set only when
        // one exists.
        if (filter.getServiceDataUuid() != null) {
            builder.setServiceData(filter.getServiceDataUuid(), filter.getServiceData(), filter.getServiceDataMask());
        }

        // The platform builder checks each mask against its data or UUID. A mismatch throws
        // IllegalArgumentException here rather than being ignored.
        return builder
                .setDeviceAddress(filter.getDeviceAddress())
                .setDeviceName(filter.getDeviceName())
                .setManufacturerData(filter.getManufacturerId(), filter.getManufacturerData(), filter.getManufacturerDataMask())
                .setServiceUuid(filter.getServiceUuid(), filter.getServiceUuidMask())
                .build();
    }

    /**
     * Method that changes a collection of {@link ScanFilter} RxAndroidBle instances into {@link android.bluetooth.le.ScanFilter} Android instances. It checks if the @{code filters} parameter is
     * null or the amount of values in it is 0 if so then it simply returns null. If it is not null it performs a
     * specialistic for loop that changes each instance of RxAndroidBle's {@link ScanFilter} into {@link android.bluetooth.le.ScanFilter} and returns a whole list of Android filters.
     *
     * @param filters RxAndroidBle's {@link ScanFilter} vararg.
     * @return a list of {@link android.bluetooth.le.ScanFilter}'s.
     */
    @Nullable
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public List<android.bluetooth.le.ScanFilter> toPlatformFilters(ScanFilter... filters) {
        // Null or empty input gives null, not an empty list, so callers must accept null.
        if (filters == null || filters.length <= 0) {
            return null;
        }
        List<android.bluetooth.le.ScanFilter> scanFilterList = new ArrayList<>(filters.length);
        // A null element throws NullPointerException inside toPlatformFilter.
        for (ScanFilter filter : filters) {
            scanFilterList.add(toPlatformFilter(filter));
        }
        return scanFilterList;
    }

    /**
     * Creates a {@link android.bluetooth.le.ScanSettings} based on the {@link ScanSettings}.
     *
     * @param scanSettings The {@link ScanSettings} required by RxAndroidBle's method.
     * @return {@link android.bluetooth.le.ScanSettings} to be used in Scan.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("NewApi")
    public android.bluetooth.le.ScanSettings toPlatformSettings(ScanSettings scanSettings) {
        android.bluetooth.le.ScanSettings.Builder builder = new android.bluetooth.le.ScanSettings.Builder();

        // Lint cannot follow a check on the injected version, hence the NewApi suppression. A
        // value above the real device level would call an M-only API on an older device.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            applyCallbackSettings(scanSettings, builder);
        }

        // The platform rejects a negative report delay with IllegalArgumentException; 0 delivers
        // each result immediately.
        return builder
                .setReportDelay(scanSettings.getReportDelayMillis())
                .setScanMode(scanSettings.getScanMode())
                .build();
    }
}
