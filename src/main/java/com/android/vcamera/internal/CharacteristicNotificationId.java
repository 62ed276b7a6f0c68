/*
 * Pairs a UUID with an Integer instance id as an Android Pair, so equality and hashing depend on
 * both values.
 */
package com.android.vcamera.internal;

import android.util.Pair;

import java.util.UUID;

public class CharacteristicNotificationId extends Pair<UUID, Integer> {
    public CharacteristicNotificationId(UUID uuid, Integer instanceId) {
        super(uuid, instanceId);
    }

    @Override
    public String toString() {
        // Calls toString on both values directly, so a null UUID or a null instance id throws
        // NullPointerException here.
        return "CharacteristicNotificationId{UUID=" + ((UUID) this.first).toString() + ", instanceId=" + ((Integer) this.second).toString() + '}';
    }
}
