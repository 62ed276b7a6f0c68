/*
 * Sends a fixed heartbeat write to a BLE stabilizer every 500 ms while started, but only for
 * models whose hid() is 1 or 2. Whether it is running depends only on whether heartbeatDisposable
 * is non-null. So start does nothing when already running, and stop clears the field so a later
 * start can subscribe again.
 */
package com.android.vcamera.internal;

import com.zhiyun.protocol.constants.Model;
import com.zhiyun.sdk.device.ble.BleStabilizer;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class BleHeartbeat {

    private final BleStabilizer stabilizer;
    private Disposable heartbeatDisposable;

    public BleHeartbeat(BleStabilizer stabilizer) {
        this.stabilizer = stabilizer;
    }

    private boolean supportsHeartbeat(Model model) {
        return model.hid() == 1 || model.hid() == 2;
    }

    private Single<byte[]> writeHeartbeat() {
        // A failed write becomes an empty array, so one error doesn't end the interval stream and
        // stop later heartbeats.
        return stabilizer.writeCharacteristic(ByteTables.tableA)
                .onErrorReturnItem(new byte[0]);
    }

    public boolean isRunning() {
        return heartbeatDisposable != null;
    }

    public void start(Model model) {
        if (!supportsHeartbeat(model)) {
            return;
        }
        if (isRunning()) {
            return;
        }

        // Each tick starts a new write without waiting for the previous one to finish.
        heartbeatDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .flatMapSingle(this::mapTickToHeartbeat)
                .subscribe(BleHeartbeat::logHeartbeat, BleHeartbeat::logError);
    }

    public void stop() {
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }

    private SingleSource<byte[]> mapTickToHeartbeat(Long i) {
        return writeHeartbeat();
    }

    private static void logHeartbeat(byte[] bytes) {
        BleLog.bytes("heart ", bytes);
    }

    private static void logError(Throwable throwable) {
        BleLog.error("hear ", throwable);
    }
}
