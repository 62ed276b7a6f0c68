// Stand-in for com.serenegiant.usb.USBMonitor (UVCCamera), whose camera needs its native libuvc and a USB camera.
// Lists the attached USB devices through UsbManager. Once registered it tells the listener of each device attached
// then and later (UsbManager's attach and detach broadcasts); a permission request for a device the app may use
// connects it (onConnect with its control block), else it is answered by onCancel. Listener calls come on the main
// thread.
package com.serenegiant.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class USBMonitor {
    private final Context context;
    private final OnDeviceConnectListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean registered;
    private boolean destroyed;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || !isRegistered()) {
                return;
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                listener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                listener.onDisconnect(device, new UsbControlBlock(device));
                listener.onDettach(device);
            }
        }
    };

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
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(usbReceiver, filter);
        }
        // The devices attached before registering are reported as the library's device check does.
        mainHandler.post(() -> {
            if (isRegistered() && listener != null) {
                for (UsbDevice device : getDeviceList(null)) {
                    listener.onAttach(device);
                }
            }
        });
    }

    public synchronized void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(usbReceiver);
        }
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
     * A device the app has permission for is connected; any other is answered as refused.
     */
    public synchronized boolean requestPermission(UsbDevice device) {
        if (isRegistered() && listener != null) {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (device != null && manager != null && manager.hasPermission(device)) {
                mainHandler.post(() -> listener.onConnect(device, new UsbControlBlock(device), true));
            } else {
                listener.onCancel(device);
            }
        }
        return true;
    }
}
