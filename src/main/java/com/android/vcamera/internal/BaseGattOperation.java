/*
 * Runs one GATT request as a queued operation. A subclass supplies a Single that yields the
 * request's result from the connection, and a method that starts the request on the BluetoothGatt.
 * protectedRun subscribes that Single, with a timeout, to an observer wrapping the emitter and the
 * releasable, and only then starts the request; a failed start is reported as an error instead.
 * The stored gatt and failureCause also go into the exceptions raised and into toString.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;
import android.os.DeadObjectException;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleException;
import com.polidea.rxandroidble2.exceptions.BleGattCallbackTimeoutException;
import com.polidea.rxandroidble2.exceptions.BleGattCannotStartException;

import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.Single;

public abstract class BaseGattOperation<T> extends QueueOperation<T> {

    private final BluetoothGatt gatt;
    private final RxBleConnection2 connection;
    private final BluetoothDefaults failureCause;
    private final TimeoutConfig timeoutConfig;

    public BaseGattOperation(BluetoothGatt gatt, RxBleConnection2 connection, BluetoothDefaults failureCause, TimeoutConfig timeoutConfig) {
        this.gatt = gatt;
        this.connection = connection;
        this.failureCause = failureCause;
        this.timeoutConfig = timeoutConfig;
    }

    @Override
    protected final void protectedRun(ObservableEmitter<T> emitter, Releasable2 inv) {
        ReleasingObserver<T> theReleasing = new ReleasingObserver<>(emitter, inv);

        // The result stream is built and subscribed before startOperation, so it is already
        // listening when the request is sent.
        Single<T> single = createSingle(connection);
        // If no value arrives within timeoutConfig's timeout on its scheduler, the fallback Single
        // is used instead; by default it fails with a timeout exception.
        single.timeout(timeoutConfig.timeout, timeoutConfig.timeUnit, timeoutConfig.scheduler,
                createTimeoutFallback(gatt, connection, timeoutConfig.scheduler))
                .toObservable()
                .subscribe(theReleasing);

        boolean successfulOperationStart = startOperation(gatt);

        // When startOperation returns false, the observer is cancelled and then given a
        // BleGattCannotStartException tagged with failureCause, rather than waiting for the
        // timeout.
        if (!successfulOperationStart) {
            theReleasing.cancel();
            theReleasing.onError(new BleGattCannotStartException(gatt, failureCause));
        }
    }

    @Override
    protected BleException mapDeadObjectException(DeadObjectException exception) {
        // A dead binder during the operation is reported as a disconnect of this gatt's device
        // address, with -1 passed as the status.
        return new BleDisconnectedException(exception, gatt.getDevice().getAddress(), -1);
    }

    /**
     * Subclasses may override this to recover on timeout; the default ignores its arguments and
     * errors using the stored gatt and failureCause.
     */
    protected Single<T> createTimeoutFallback(BluetoothGatt gatt, RxBleConnection2 connection, Scheduler scheduler) {
        return Single.error(new BleGattCallbackTimeoutException(this.gatt, failureCause));
    }

    @Override
    public String toString() {
        return BluetoothFormats.formatGatt(gatt);
    }

    protected abstract Single<T> createSingle(RxBleConnection2 connection);

    protected abstract boolean startOperation(BluetoothGatt gatt);

}
