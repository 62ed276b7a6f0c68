/*
 * Queued BLE connect operation that opens a GATT connection and emits the connected BluetoothGatt
 * once. run2 subscribes to connect(), applies a timeout unless autoConnect is set, and releases
 * the queue input when the Single ends; with autoConnect it also releases the input right away.
 * connect() first subscribes to a chain that waits for the CONNECTED state or a disconnect. It
 * then reports CONNECTING, calls the connector and stores the returned GATT in gattHolder, which
 * getConnectedGatt and the timeout path read later.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.DeadObjectException;

import androidx.annotation.NonNull;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleException;
import com.polidea.rxandroidble2.exceptions.BleGattCallbackTimeoutException;

import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Predicate;

import java.util.concurrent.Callable;

public class ConnectOperation extends QueueOperation<BluetoothGatt> {


    final BluetoothDevice device;
    final GattConnector gattConnector;
    final RxBleConnection2 connectionProvider;
    final GattHolder gattHolder;
    final TimeoutConfig connectTimeout;
    final boolean autoConnect;
    final ConnectionStateListener stateListener;

    @FrameTarget
    ConnectOperation(BluetoothDevice bluetoothDevice,
                     GattConnector gattConnector,
                     RxBleConnection2 connectionProvider,
                     GattHolder gattHolder,
                     @Named("connect-timeout") TimeoutConfig connectTimeout,
                     @Named("autoConnect") boolean autoConnect,
                     ConnectionStateListener stateListener) {
        this.device = bluetoothDevice;
        this.gattConnector = gattConnector;
        this.connectionProvider = connectionProvider;
        this.gattHolder = gattHolder;
        this.connectTimeout = connectTimeout;
        this.autoConnect = autoConnect;
        this.stateListener = stateListener;
    }

    @NonNull
    private Single<BluetoothGatt> connect() {
        return Single.create(new SingleOnSubscribe<BluetoothGatt>() {
            @Override
            public void subscribe(SingleEmitter<BluetoothGatt> emitter) {
                // The waiting chain is set up before gattConnector.connect runs. getConnectedGatt
                // is subscribed only after the first CONNECTED state, and the first emission or
                // failure from either it or the disconnect source settles the emitter.
                emitter.setDisposable(getConnectedGatt()
                        .delaySubscription(connectionProvider.observeConnectionStateChanges().filter(new Predicate<RxBleConnection.RxBleConnectionState>() {
                            @Override
                            public boolean test(RxBleConnection.RxBleConnectionState s) {
                                return s == RxBleConnection.RxBleConnectionState.CONNECTED;
                            }
                        }))
                        .mergeWith(connectionProvider.observeDisconnect().firstOrError())
                        .firstOrError()
                        .subscribeWith(RxObservers.toSingleEmitterObserver(emitter))
                );

                // Reported only after the waiting chain is in place.
                stateListener.onConnectionState(RxBleConnection.RxBleConnectionState.CONNECTING);

                // 开始连接，将GATT放入持有者
                BluetoothGatt bluetoothGatt = gattConnector.connect(device, autoConnect, connectionProvider.getGattCallback());
                // Stores the GATT in the holder, where getConnectedGatt and the timeout error read
                // it back.
                gattHolder.setGattIfAbsent(bluetoothGatt);
            }
        });
    }

    @Override
    protected void run2(ObservableEmitter<BluetoothGatt> emitter, Releasable2 input) {
        // doFinally runs this on success, on error and on dispose, so the input is released
        // whichever way the connect ends.
        final Action releaseInputAction = new Action() {
            @Override
            public void run() {
                input.release();
            }
        };

        emitter.setDisposable(connect()
                .compose(timeoutTransformer())
                .doFinally(releaseInputAction)
                .subscribeWith(RxObservers.toSingleObserver(emitter))
        );

        // 自动连接则前向释放
        if (autoConnect) {
            // With autoConnect the input is released at once instead of after the connection;
            // doFinally still calls release again when the Single ends.
            input.release();
        }
    }

    private SingleTransformer<BluetoothGatt, BluetoothGatt> timeoutTransformer() {
        return new SingleTransformer<BluetoothGatt, BluetoothGatt>() {
            @Override
            public Single<BluetoothGatt> apply(Single<BluetoothGatt> upstream) {
                // With autoConnect there is no time limit. Otherwise, when the timeout elapses on
                // the configured scheduler, createTimeoutSingle is subscribed and fails with
                // BleGattCallbackTimeoutException.
                return autoConnect ? upstream :
                        upstream.timeout(connectTimeout.timeout, connectTimeout.timeUnit, connectTimeout.scheduler, createTimeoutSingle());
            }
        };
    }

    @Override
    protected BleException mapDeadObjectException(DeadObjectException exception) {
        // A DeadObjectException becomes a disconnect error for this device's address, with -1
        // passed as the third argument.
        return new BleDisconnectedException(exception, device.getAddress(), -1);
    }

    Single<BluetoothGatt> getConnectedGatt() {
        return Single.fromCallable(new Callable<BluetoothGatt>() {
            @Override
            public BluetoothGatt call() {
                // CONNECTED is reported only when this callable runs, and connect() delays that
                // until the CONNECTED state is observed.
                stateListener.onConnectionState(RxBleConnection.RxBleConnectionState.CONNECTED);

                return gattHolder.getGatt();
            }
        });
    }

    @NonNull
    Single<BluetoothGatt> createTimeoutSingle() {
        return Single.fromCallable(new Callable<BluetoothGatt>() {
            @Override
            public BluetoothGatt call() {
                throw new BleGattCallbackTimeoutException(gattHolder.getGatt(), GattOperationType.CONNECTION_STATE);
            }
        });
    }

    @Override
    public String toString() {
        return "ConnectOperation{"
                + BluetoothFormats.formatAddress(device.getAddress())
                + ", autoConnect=" + autoConnect
                + "}";
    }
}
