// Stand-in for dji.v5.et.DJIKeyEtKt (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.et;

import dji.sdk.keyvalue.key.DJIKey;
import dji.v5.manager.KeyManager;

public final class DJIKeyEtKt {

    public static <T> T get(DJIKey<T> key) {
        return KeyManager.getInstance().getValue(key);
    }
}
