/*
 * Turns a scan request into a ScanOperation. The operation pairs a RawScanSource, built from the
 * BLE client, the result mapper and an EmulatedFilterSet of the given filters, with one combined
 * transformer. That transformer composes the settings-derived transformer first and the
 * filter-derived transformer second, so results pass through them in that order.
 */
package com.android.vcamera.internal;

import androidx.annotation.RestrictTo;

import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ScanCoordinator implements ScanApi {
    private final BleClient bleClient;
    private final ScanTransformers scanTransformers;
    private final ScanResultMapper scanHelper;

    @FrameTarget
    ScanCoordinator(BleClient bleClient, ScanResultMapper scanHelper, ScanTransformers scanTransformers) {
        this.bleClient = bleClient;
        this.scanHelper = scanHelper;
        this.scanTransformers = scanTransformers;
    }

    @Override
    public ScanOperation startScan(ScanSettings scanSettings, ScanFilter... scanFilters) {
        // Both transformers come from scanTransformers and are chosen from values read off
        // scanSettings via h() and d().
        ObservableTransformer<ScanResultData, ScanResultData> settingsTransformer = scanTransformers.forSettings(scanSettings.h());
        ObservableTransformer<ScanResultData, ScanResultData> filterTransformer = scanTransformers.forFilters(scanSettings
                .d());
        EmulatedFilterSet filters = new EmulatedFilterSet(scanFilters);
        RawScanSource operation = new RawScanSource(bleClient, scanHelper, filters);
        // With this composition order, the filter step only receives what the settings step emits.
        ObservableTransformer<ScanResultData, ScanResultData> transformer = new ObservableTransformer<ScanResultData, ScanResultData>() {
            @Override
            public Observable<ScanResultData> apply(Observable<ScanResultData> upstream) {
                return upstream
                        .compose(settingsTransformer)
                        .compose(filterTransformer);
            }
        };
        return new ScanOperation(operation, transformer);
    }
}
