/*
 * Sets whether status-bar icons are drawn dark on an Activity's window, choosing a path from
 * RomUtils.getRomType(). Type 3, and type 1 when getMiuiVersion() is 7 or more, use the standard
 * decor-view system UI flags. Type 1 below 7 and type 2 first apply a layout-only flag set, then
 * set a vendor window flag through reflection, falling back to the standard flags if that throws;
 * any other type does nothing. The two layout booleans choose whether content extends under the
 * status bar, and the third picks between that layout and a light-bar-only setting. Each
 * setSystemUiVisibility call replaces all visibility flags set before it.
 */
package com.android.vcamera.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils2 {

    /**
     * With flag2 set, flag0 and flag1 both true give only LAYOUT_STABLE, while both false, or
     * flag0 false with flag1 true, add LAYOUT_FULLSCREEN; darkIcons adds LIGHT_STATUS_BAR to
     * either. For example, flag2 true, flag0 and flag1 false, and darkIcons true gives FULLSCREEN,
     * STABLE and LIGHT together. flag0 true with flag1 false matches no branch and leaves
     * visibility unchanged. With flag2 clear, visibility becomes just the light-bar flag or 0,
     * dropping any layout flags. Any exception is swallowed.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyUiFlags(Activity activity, boolean flag0, boolean flag1, boolean flag2, boolean darkIcons) {
        try {
            if (flag2) {
                Window window = activity.getWindow();
                if (flag0 && flag1) {
                    if (darkIcons) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else if (!flag0 && !flag1) {
                    if (darkIcons) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else if (!flag0 && flag1) {
                    if (darkIcons) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            } else {
                View decor = activity.getWindow().getDecorView();
                if (darkIcons) {
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decor.setSystemUiVisibility(0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Makes the same layout choice as applyUiFlags with flag2 set but never adds LIGHT_STATUS_BAR,
     * so any light-bar flag is cleared until a later step sets the icon colour. flag0 true with
     * flag1 false again changes nothing.
     */
    private static void applyBaseUiFlags(Activity activity, boolean flag0, boolean flag1) {
        if (flag0 && flag1) {
            activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (!flag0 && !flag1) {
            activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (!flag0 && flag1) {
            activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Returns true only when the reflective lookup and call succeed; any exception falls back to
     * applyUiFlags and returns false.
     */
    private static boolean setMiuiDarkStatusBar(Activity activity, boolean flag0, boolean flag1, boolean flag2, boolean darkIcons) {
        applyBaseUiFlags(activity, flag0, flag1);
        Class<? extends Window> windowClass = activity.getWindow().getClass();
        try {
            Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The field is static, so the receiver passed to getInt is ignored by reflection.
            int flagValue = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            Method setExtraFlags = windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            // The flag constant is always the second argument; the first is that same constant for
            // dark icons or 0 for light ones.
            setExtraFlags.invoke(activity.getWindow(), darkIcons ? flagValue : 0, flagValue);
            return true;
        } catch (Exception e) {
            applyUiFlags(activity, flag0, flag1, flag2, darkIcons);
        }
        return false;
    }

    /**
     * Returns false for a null activity without touching the window.
     */
    private static boolean setMeizuDarkStatusBarIcon(Activity activity, boolean flag0, boolean flag1, boolean flag2, boolean darkIcons) {
        if (activity == null) {
            return false;
        }
        applyBaseUiFlags(activity, flag0, flag1);
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Reads a static bit constant and an instance flags field from
            // WindowManager.LayoutParams, sets or clears the bit in the window's current
            // attributes, then writes them back with setAttributes so the change takes effect.
            // Example: flags 0b0100 and bit 0b0001 give 0b0101 when darkIcons is true and 0b0100
            // when it is false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value = darkIcons ? value | bit : value & ~bit;
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
            result = true;
            // When getFlymeVersion() is 7 or more, the standard flags are also applied after the
            // field write, replacing the layout flags set above; result stays true either way.
            if (RomUtils.getFlymeVersion() >= 7) {
                applyUiFlags(activity, flag0, flag1, flag2, darkIcons);
            }
        } catch (Exception e) {
            // Reached when either field is missing or inaccessible or setAttributes throws, and
            // result is then false. If only the version check threw, result is already true and is
            // returned as such.
            applyUiFlags(activity, flag0, flag1, flag2, darkIcons);
        }
        return result;
    }

    /**
     * Passes false for all three booleans. On the standard path this sets only the light-bar flag
     * or 0. On the vendor paths applyBaseUiFlags first sets LAYOUT_FULLSCREEN with LAYOUT_STABLE,
     * and that layout is kept unless a later applyUiFlags call overwrites it.
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean darkIcons) {
        setStatusBarLightMode(activity, false, false, false, darkIcons);
    }

    public static void setStatusBarLightMode(Activity activity, boolean flag0, boolean flag1, boolean flag2, boolean darkIcons) {
        // The ROM type is read again on every call, and the boolean results of the two reflective
        // helpers are dropped, so callers cannot tell whether the vendor flag was set.
        int romType = RomUtils.getRomType();
        if (romType != 1) {
            if (romType != 2) {
                if (romType != 3) {
                    return;
                }
                applyUiFlags(activity, flag0, flag1, flag2, darkIcons);
            } else {
                setMeizuDarkStatusBarIcon(activity, flag0, flag1, flag2, darkIcons);
            }
        } else if (RomUtils.getMiuiVersion() >= 7) {
            applyUiFlags(activity, flag0, flag1, flag2, darkIcons);
        } else {
            setMiuiDarkStatusBar(activity, flag0, flag1, flag2, darkIcons);
        }
    }

    /**
     * Delegates unchanged to setStatusBarLightMode.
     */
    public static void applyStatusBarLightMode(Activity activity, boolean flag0, boolean flag1, boolean flag2, boolean darkIcons) {
        setStatusBarLightMode(activity, flag0, flag1, flag2, darkIcons);
    }
}
