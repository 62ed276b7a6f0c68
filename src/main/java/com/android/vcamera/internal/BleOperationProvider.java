/*
 * Builds BLE GATT operation objects for one connection. Each method wraps the shared
 * RxBleConnection2, BluetoothGatt and settings captured at construction into a new operation
 * instance, so every request gets its own operation object. Most operations reuse the injected
 * default timeout; createTimeoutOp and awaitMtuWithTimeout instead build a fresh TimeoutConfig
 * from the caller's duration and the separate timeout scheduler. RSSI readers come from an
 * injected supplier rather than being constructed here.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.RequiresApi;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

public class BleOperationProvider implements BleConnectionOps {
    private final BluetoothGatt gatt;
    /**
     * Passed only to the write-with-response operation.
     */
    private final Scheduler bluetoothScheduler;
    /**
     * Default timeout handed to every operation builder except createTimeoutOp.
     */
    private final TimeoutConfig operationTimeout;
    private final RxBleConnection2 rxConnection;
    private final ConnectionStatus connectionStatus;
    /**
     * Used only to build the caller-specified timeouts in createTimeoutOp and awaitMtuWithTimeout.
     */
    private final Scheduler timeoutScheduler;
    private final ValueSupplier<RssiReader> statusProvider;

    @FrameTarget
    BleOperationProvider(RxBleConnection2 rxBleConnection, BluetoothGatt bluetoothGatt, ConnectionStatus connectionStatus,
            @QualifierName("operation-timeout") TimeoutConfig config, @QualifierName("bluetooth_interaction") Scheduler scheduler,
            @QualifierName("timeout") Scheduler scheduler2, ValueSupplier<RssiReader> supplier) {
        this.rxConnection = rxBleConnection;
        this.gatt = bluetoothGatt;
        this.connectionStatus = connectionStatus;
        this.operationTimeout = config;
        this.bluetoothScheduler = scheduler;
        this.timeoutScheduler = scheduler2;
        this.statusProvider = supplier;
    }

    @Override
    @RequiresApi(21)
    public MtuRequestOperation requestMtu(int mtu) {
        return new MtuRequestOperation(this.rxConnection, this.gatt, this.operationTimeout, mtu);
    }

    @Override
    public DescriptorReadOperation readDescriptor(BluetoothGattDescriptor descriptor) {
        return new DescriptorReadOperation(this.rxConnection, this.gatt, this.operationTimeout, descriptor);
    }

    @Override
    public TimeoutOperation createTimeoutOp(long timeout, TimeUnit timeUnit) {
        return new TimeoutOperation(this.rxConnection, this.gatt, this.connectionStatus, new TimeoutConfig(timeout, timeUnit, this.timeoutScheduler));
    }

    @Override
    public CharacteristicRead readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return new CharacteristicRead(this.rxConnection, this.gatt, this.operationTimeout, characteristic);
    }

    @Override
    public RssiReader createRssiReader() {
        // Delegates to the supplier, so whether each call yields a new reader depends on that
        // supplier.
        return statusProvider.get();
    }

    @Override
    public CharacteristicWriteOperation writeCharacteristicNoResponse(BluetoothGattCharacteristic characteristic, byte[] bytes) {
        return new CharacteristicWriteOperation(this.rxConnection, this.gatt, this.operationTimeout, characteristic, bytes);
    }

    @Override
    public CharacteristicWriteWithResponse writeCharacteristic(BluetoothGattCharacteristic characteristic, RxBleConnection.d writeType, RxBleConnection.e_2 writeMode, WriteConfig writeConfig, byte[] bytes) {
        // This constructor takes the gatt before the connection, unlike the other operations, and
        // also receives the bluetooth scheduler and the write settings.
        return new CharacteristicWriteWithResponse(this.gatt, this.rxConnection, this.bluetoothScheduler, this.operationTimeout, characteristic, writeConfig, writeType, writeMode, bytes);
    }

    @Override
    @RequiresApi(21)
    public MtuRequestWithTimeout awaitMtuWithTimeout(int mtu, long time, TimeUnit timeUnit) {
        // Receives both the default operation timeout and a second TimeoutConfig built from the
        // caller's time and unit, e.g. 5 seconds on the timeout scheduler.
        return new MtuRequestWithTimeout(this.rxConnection, this.gatt, this.operationTimeout, mtu, new TimeoutConfig(time, timeUnit, this.timeoutScheduler));
    }

    @Override
    public DescriptorWriteOperation writeDescriptor(BluetoothGattDescriptor descriptor, byte[] bytes) {
        return new DescriptorWriteOperation(this.rxConnection, this.gatt, this.operationTimeout, 2, descriptor, bytes);
    }
}
