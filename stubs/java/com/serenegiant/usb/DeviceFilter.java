// Stand-in for com.serenegiant.usb.DeviceFilter (UVCCamera), whose camera needs its native libuvc and a USB camera.
// Reads the <usb-device> entries of an XML resource and matches devices against them.
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {
    public final int mVendorId;
    public final int mProductId;
    public final int mClass;

    public DeviceFilter(int vendorId, int productId, int clasz) {
        mVendorId = vendorId;
        mProductId = productId;
        mClass = clasz;
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId)) {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(
                            parser.getAttributeIntValue(null, "vendor-id", -1),
                            parser.getAttributeIntValue(null, "product-id", -1),
                            parser.getAttributeIntValue(null, "class", -1)));
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("can't read device filter " + deviceFilterXmlId, e);
        }
        return filters;
    }

    public boolean matches(UsbDevice device) {
        return (mVendorId == -1 || device.getVendorId() == mVendorId)
                && (mProductId == -1 || device.getProductId() == mProductId)
                && (mClass == -1 || device.getDeviceClass() == mClass);
    }
}
