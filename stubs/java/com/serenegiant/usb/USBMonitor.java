// Stand-in for com.serenegiant.usb.USBMonitor (UVCCamera), whose camera needs its native libuvc and a USB camera.
// Lists the attached USB devices through UsbManager; permission requests are answered by the listener's onCancel,
// since no USB camera can be opened here.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public final class USBMonitor {
    private final Context context;
    private final OnDeviceConnectListener listener;
    private boolean registered;
    private boolean destroyed;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /**
     * An opened connection to one device.
     */
    public static final class UsbControlBlock {
        private final UsbDevice device;

        UsbControlBlock(UsbDevice device) {
            this.device = device;
        }

        public UsbDevice getDevice() {
            return device;
        }
    }

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public synchronized void register() {
        if (destroyed) {
            throw new IllegalStateException("already destroyed");
        }
        registered = true;
    }

    public synchronized void unregister() {
        registered = false;
    }

    public synchronized boolean isRegistered() {
        return !destroyed && registered;
    }

    public synchronized void destroy() {
        unregister();
        destroyed = true;
    }

    public List<UsbDevice> getDeviceList(DeviceFilter filter) {
        List<UsbDevice> result = new ArrayList<>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return result;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (filter == null || filter.matches(device)) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * No USB camera can be opened here, so a request is answered as refused.
     */
    public synchronized boolean requestPermission(UsbDevice device) {
        if (isRegistered() && listener != null) {
            listener.onCancel(device);
        }
        return true;
    }
}
