// Stand-in for dji.sdk.keyvalue.key.KeyTools (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.common.ComponentIndexType;

public class KeyTools {

    public static <T> DJIKey<T> createKey(DJIKeyInfo<T> keyInfo) {
        return new DJIKey<>(keyInfo, ComponentIndexType.LEFT_OR_MAIN);
    }

    public static <T> DJIKey<T> createKey(DJIKeyInfo<T> keyInfo, ComponentIndexType index) {
        return new DJIKey<>(keyInfo, index);
    }
}
