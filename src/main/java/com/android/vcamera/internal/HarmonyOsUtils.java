/*
 * Detects HarmonyOS by reflectively calling a static getOsBrand method on a vendor build class and
 * comparing its result with a fixed brand string. Any lookup or invocation failure is logged and
 * treated as false.
 */
package com.android.vcamera.internal;

/** 设备类型工具类 */
public class HarmonyOsUtils {

    private static final String HARMONY_BRAND = "harmony";
    private static final String LOG_TAG = "DeviceUtils";

    public static boolean isHarmonyOs() {
        try {
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            // The Class object is passed as the receiver, which a static method invocation
            // ignores.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // equals is called on the constant, so a null brand gives false instead of throwing.
            return HARMONY_BRAND.equals(osBrand);
        } catch (ClassNotFoundException e) {
            Logger3.error(LOG_TAG, "occured ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger3.error(LOG_TAG, "occured NoSuchMethodException");
        } catch (Exception e) {
            Logger3.error(LOG_TAG, "occur other problem");
        }
        return false;
    }
}
