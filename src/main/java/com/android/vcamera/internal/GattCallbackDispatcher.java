/*
 * Forwards Bluetooth GATT events to whichever BluetoothGattCallback is currently set. PHY updates
 * instead go to a separate HiddenBluetoothGattCallback as a connection-updated event. Either
 * target can be replaced or set to null at any time through its setter. Each notify method drops
 * its event when the matching target is null.
 */
package com.android.vcamera.internal;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import com.polidea.rxandroidble2.HiddenBluetoothGattCallback;

/* package-private */ class GattCallbackDispatcher {

    // Each dispatch reads the callback into a local so a concurrent setter cannot clear it
    // between the null check and the call.
    private BluetoothGattCallback callback;
    /**
     * Receives only PHY updates, through onConnectionUpdated; no other event reaches it.
     */
    private HiddenBluetoothGattCallback extraCallback;

    @FrameTarget
    GattCallbackDispatcher() {
    }

    void notifyCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        BluetoothGattCallback callback = this.callback;
        // Events that arrive before setCallback, or after it was set to null, are dropped without
        // error.
        if (callback != null)
            callback.onCharacteristicChanged(gatt, characteristic);
    }

    void notifyConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        BluetoothGattCallback callback = this.callback;
        if (callback != null)
            callback.onConnectionStateChange(gatt, status, newState);
    }

    void notifyDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        BluetoothGattCallback callback = this.callback;
        if (callback != null)
            callback.onDescriptorRead(gatt, descriptor, status);
    }

    void notifyDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        BluetoothGattCallback callback = this.callback;
        if (callback != null)
            callback.onDescriptorWrite(gatt, descriptor, status);
    }

    /**
     * Marked for API 21, the level at which onMtuChanged is available on BluetoothGattCallback.
     */
    @TargetApi(21)
    void notifyMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        BluetoothGattCallback callback = this.callback;
        if (callback != null)
            callback.onMtuChanged(gatt, mtu, status);
    }

    void notifyPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status, int phyOptions) {
        // Reads extraCallback rather than callback, so setCallback has no effect on PHY updates;
        // the five arguments pass through unchanged.
        HiddenBluetoothGattCallback extraCallback = this.extraCallback;
        if (extraCallback != null)
            extraCallback.onConnectionUpdated(gatt, txPhy, rxPhy, status, phyOptions);
    }

    void notifyCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BluetoothGattCallback callback = this.callback;
        if (callback != null)
            callback.onCharacteristicRead(gatt, characteristic, status);
    }

    void notifyReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        BluetoothGattCallback callback = this.callback;
        if (callback != null)
            callback.onReadRemoteRssi(gatt, rssi, status);
    }

    void notifyReliableWriteCompleted(BluetoothGatt gatt, int status) {
        BluetoothGattCallback callback = this.callback;
        if (callback != null)
            callback.onReliableWriteCompleted(gatt, status);
    }

    void notifyServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattCallback callback = this.callback;
        if (callback != null)
            callback.onServicesDiscovered(gatt, status);
    }

    void notifyCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BluetoothGattCallback callback = this.callback;
        if (callback != null)
            callback.onCharacteristicWrite(gatt, characteristic, status);
    }

    void setCallback(BluetoothGattCallback callback) {
        // Passing null stops delivery of every event except PHY updates.
        this.callback = callback;
    }

    void setExtraCallback(HiddenBluetoothGattCallback callback) {
        // Independent of setCallback; passing null stops only PHY-update delivery.
        this.extraCallback = callback;
    }
}
