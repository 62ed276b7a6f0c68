// Stand-in for dji.sdk.keyvalue.value.product.ProductType (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.sdk.keyvalue.value.product;

public enum ProductType {
    OSMO_MOBILE_6,
    OSMO_POCKET_3,
    UNKNOWN
}
