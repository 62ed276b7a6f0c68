/*
 * RxJava helpers over GattCharacteristicPair. Two predicates match a pair by comparing its first
 * element with equals against a UUID or a descriptor. A mapper pulls out the pair's byte payload.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGattDescriptor;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.UUID;

public class ResultMatchers {

    /**
     * A private constructor keeps this static-helper class from being instantiated.
     */
    private ResultMatchers() {
    }

    public static Predicate<? super GattCharacteristicPair<UUID>> matchByUuid(final UUID uuid) {
        return new Predicate<GattCharacteristicPair<UUID>>() {
            @Override
            public boolean test(GattCharacteristicPair<UUID> ttuple) {
                // equals is called on the pair's first element, so a pair with a null first
                // element throws instead of returning false.
                return ttuple.first.equals(uuid);
            }
        };
    }

    public static Predicate<? super GattCharacteristicPair<BluetoothGattDescriptor>> matchByDescriptor(final BluetoothGattDescriptor descriptor) {
        return new Predicate<GattCharacteristicPair<BluetoothGattDescriptor>>() {
            @Override
            public boolean test(GattCharacteristicPair<BluetoothGattDescriptor> ttuple) {
                return ttuple.first.equals(descriptor);
            }
        };
    }

    public static Function<GattCharacteristicPair<?>, byte[]> extractBytes() {
        return new Function<GattCharacteristicPair<?>, byte[]>() {
            @Override
            public byte[] apply(GattCharacteristicPair<?> ttuple) {
                // Returns the array held by the pair itself, not a copy.
                return ttuple.second;
            }
        };
    }
}
