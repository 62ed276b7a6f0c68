/*
 * A characteristic notification id, made of a UUID and an instance id, that also carries the bytes
 * received. Equality and hashing add the array contents to the inherited id.
 */
package com.android.vcamera.internal;

import java.util.Arrays;
import java.util.UUID;

public class CharacteristicChangedEvent extends CharacteristicNotificationId {

    public final byte[] data;

    public CharacteristicChangedEvent(final UUID uuid,
            final Integer instanceId,
            final byte[] data) {
        super(uuid, instanceId);
        this.data = data;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof CharacteristicChangedEvent) {
            return super.equals(o) && Arrays.equals(data, ((CharacteristicChangedEvent) o).data);
        }

        // When compared with a plain notification id, only the inherited UUID and instance id are
        // compared, and the data is ignored.
        if (o instanceof CharacteristicNotificationId) {
            return super.equals(o);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines the inherited hash with a hash of the array contents, not of the array
        // reference.
        return 31 * super.hashCode() + Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "CharacteristicChangedEvent{"
                + "UUID=" + first.toString()
                + ", instanceId=" + second.toString()
                + ", data=" + Arrays.toString(data)
                + '}';
    }
}
