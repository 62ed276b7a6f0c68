// Stand-in for dji.sdk.keyvalue.key.ProductKey (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.product.ProductType;

public class ProductKey {
    public static final DJIKeyInfo<ProductType> KeyProductType = new DJIKeyInfo<>("ProductType");
}
