/*
 * Component whose builder takes a MAC address string, bound under the name "mac-address", and
 * builds a component that exposes getDevice.
 */
package com.android.vcamera.internal;

@RuntimeMarker3
@ChildComponent(modules = SchedulersModule.class)
public interface BleDeviceComponent {
    @RuntimeMarker3
    com.polidea.rxandroidble2.a0 getDevice();

    @ChildComponent.Builder
    interface Builder {
        @MethodMarker6
        BleDeviceComponent.Builder macAddress(@NamedValue("mac-address")
        String macAddress);

        BleDeviceComponent build();
    }
}
