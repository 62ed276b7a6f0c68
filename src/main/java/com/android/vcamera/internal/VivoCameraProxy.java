/*
 * Holds a shared log tag and public slots for a target object and a reflected Method, with no
 * behaviour.
 */
package com.android.vcamera.internal;

import java.lang.reflect.Method;

public final class VivoCameraProxy {

    public static final TruncatedTag LOG = new TruncatedTag("VivoCameraManagerProxy");
    public Object proxyTarget;
    public Method proxyMethod;
}
