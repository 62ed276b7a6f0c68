package com.android.vcamera.internal;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

/**
 * The callback handed to the vendor camera device (android.hardware.vivocamera.IVivoCameraDeviceCb):
 * a dynamic proxy of that interface whose calls ImageCallbackProxy routes. callback stays null
 * where the vendor interface does not exist.
 */
public final class DeviceCallbackProxy {
    public final Context context;
    public final StatusCallback deviceCallback;
    public final Object callback;

    public DeviceCallbackProxy(Context context, CallbackHolder2 deviceCallback) {
        this.context = context;
        this.deviceCallback = deviceCallback;
        Object proxy = null;
        try {
            Class<?> callbackClass = Class.forName("android.hardware.vivocamera.IVivoCameraDeviceCb");
            proxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, new ImageCallbackProxy(this));
        } catch (ClassNotFoundException e) {
            VCameraLog.logError("CamMngProxy", "IVivoCameraDeviceCb not found " + e);
        }
        this.callback = proxy;
    }

    /**
     * Reads the first size bytes of the shared buffer the device sent.
     */
    public static byte[] readBytes(ParcelFileDescriptor buffer, int size) {
        byte[] bytes = new byte[size];
        try (FileInputStream in = new FileInputStream(buffer.getFileDescriptor())) {
            int offset = 0;
            while (offset < size) {
                int read = in.read(bytes, offset, size - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
        } catch (IOException e) {
            VCameraLog.logError("CamMngProxy", "read buffer failed " + e);
        }
        return bytes;
    }
}
