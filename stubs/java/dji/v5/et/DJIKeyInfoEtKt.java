// Stand-in for dji.v5.et.DJIKeyInfoEtKt (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.et;

import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.KeyTools;

public final class DJIKeyInfoEtKt {

    public static <T> DJIKey<T> create(DJIKeyInfo<T> keyInfo) {
        return KeyTools.createKey(keyInfo);
    }
}
