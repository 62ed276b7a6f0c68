// Stand-in for dji.sdk.keyvalue.key.DJIKey (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.common.ComponentIndexType;

import java.util.Objects;

/**
 * A key info bound to one component index.
 */
public class DJIKey<T> {
    private final DJIKeyInfo<T> keyInfo;
    private final ComponentIndexType index;

    public DJIKey(DJIKeyInfo<T> keyInfo, ComponentIndexType index) {
        this.keyInfo = keyInfo;
        this.index = index;
    }

    public DJIKeyInfo<T> getKeyInfo() {
        return keyInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DJIKey)) {
            return false;
        }
        DJIKey<?> other = (DJIKey<?>) o;
        return keyInfo == other.keyInfo && index == other.index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyInfo, index);
    }
}
