/*
 * Pairs a value with a byte array in final fields and compares pairs by the array's contents.
 * equals and hashCode combine the first value's own methods with Arrays.equals and Arrays.hashCode
 * on the bytes. toString prints Bluetooth characteristics, descriptors and UUIDs by their UUID.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.UUID;

public class GattCharacteristicPair<T> {
    public final T first;
    public final byte[] second;

    /**
     * first is non-null because equals, hashCode and toString all call methods on it. second may
     * be null, which the Arrays methods accept.
     */
    public GattCharacteristicPair(@NonNull T first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public static <T> GattCharacteristicPair<T> of(T first, byte[] second) {
        return new GattCharacteristicPair<>(first, second);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof GattCharacteristicPair)) {
            return false;
        }
        GattCharacteristicPair gattCharacteristicPair = (GattCharacteristicPair) obj;
        // Two pairs holding different arrays with the same bytes are equal, and two null arrays
        // also match.
        if (!Arrays.equals(gattCharacteristicPair.second, this.second) || !gattCharacteristicPair.first.equals(this.first)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.first.hashCode() ^ Arrays.hashCode(this.second);
    }

    public String toString() {
        String firstText;
        // Characteristic, descriptor and UUID values show their UUID; any other value shows only
        // its class name, for example Integer.
        if (this.first instanceof BluetoothGattCharacteristic) {
            firstText = BluetoothGattCharacteristic.class.getSimpleName() + "(" + ((BluetoothGattCharacteristic) this.first).getUuid().toString() + ")";
        } else if (this.first instanceof BluetoothGattDescriptor) {
            firstText = BluetoothGattDescriptor.class.getSimpleName() + "(" + ((BluetoothGattDescriptor) this.first).getUuid().toString() + ")";
        } else if (this.first instanceof UUID) {
            firstText = UUID.class.getSimpleName() + "(" + this.first.toString() + ")";
        } else {
            firstText = this.first.getClass().getSimpleName();
        }
        return getClass().getSimpleName() + "[first=" + firstText + ", second=" + Arrays.toString(this.second) + "]";
    }
}
