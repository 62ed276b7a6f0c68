// Stand-in for dji.sdk.keyvalue.key.DJIKeyInfo (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.key;

/**
 * Names one value a product component offers; T is the value's type.
 */
public class DJIKeyInfo<T> {
    private final String name;

    public DJIKeyInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
