/*
 * Returns the BLE device for a MAC address. The first request for an address builds its device
 * component through the builder supplier and stores it in the shared map; later requests for that
 * address reuse the stored component.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.RxBleDevice;

import java.util.Map;

@Tracked
public class RxBleClientCache {

    private final Map<String, BleDeviceComponent> clientComponents;
    private final ValueSupplier<BleDeviceComponent.Builder> clientBuilderProvider;

    @FrameTarget
    public RxBleClientCache(
            DeviceComponentCache clientComponents,
            ValueSupplier<BleDeviceComponent.Builder> clientBuilderProvider) {
        this.clientComponents = clientComponents;
        this.clientBuilderProvider = clientBuilderProvider;
    }

    /**
     * Returns the device for a MAC address, building and caching its component on first use.
     */
    public RxBleDevice getOrCreateClient(String macAddress) {
        // A fast lookup without the lock for addresses that already have a component.
        BleDeviceComponent component = clientComponents.get(macAddress);
        if (component != null) {
            return component.getDevice();
        }
        // The second lookup under the map's lock stops two threads that both missed from each
        // building a component for the same address.
        synchronized (clientComponents) {
            BleDeviceComponent componentAgain = clientComponents.get(macAddress);
            if (componentAgain == null) {
                componentAgain = clientBuilderProvider.get().macAddress(macAddress).build();
                RxBleDevice deviceFromComponent = componentAgain.getDevice();
                // The component is stored once its device is obtained, and every later call
                // returns a device from this same component.
                clientComponents.put(macAddress, componentAgain);
                return deviceFromComponent;
            } else {
                return componentAgain.getDevice();
            }
        }
    }
}
