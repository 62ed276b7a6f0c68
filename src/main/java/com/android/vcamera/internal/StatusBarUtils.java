/*
 * Sets the status bar's system UI visibility and icon shade according to the ROM type.
 * applyStatusBarMode, reached through setStatusBarMode or setStatusBarDark, reads
 * RomUtils.getRomType. It then calls either applySystemUiFlags alone or one of two reflection
 * helpers. Each helper first calls applyLayoutFlags, then sets a vendor window flag by reflection,
 * and falls back to applySystemUiFlags when reflection throws.
 */
package com.android.vcamera.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarUtils {
    /**
     * Returns true only when the reflected lookup and the setExtraFlags call both succeed. The
     * mask is always darkModeFlag and the value is that flag or 0, so the bit is set for dark
     * icons and cleared otherwise. Any exception routes to applySystemUiFlags and returns false.
     */
    private static boolean setMiuiStatusBarMode(Activity activity, boolean fitsStatusBar, boolean stable, boolean applyLayout, boolean darkIcons) {
        applyLayoutFlags(activity, fitsStatusBar, stable);
        Class<?> windowClass = activity.getWindow().getClass();
        try {
            Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            windowClass.getMethod("setExtraFlags", int.class, int.class)
                    .invoke(activity.getWindow(), darkIcons ? darkModeFlag : 0, darkModeFlag);
            return true;
        }
        catch(Exception e) {
            StatusBarUtils.applySystemUiFlags(activity, fitsStatusBar, stable, applyLayout, darkIcons);
            return false;
        }
    }

    private static boolean setMeizuStatusBarMode(Activity activity, boolean fitsStatusBar, boolean stable, boolean applyLayout, boolean darkIcons) {
        boolean result = false;
        if(activity != null) {
            StatusBarUtils.applyLayoutFlags(activity, fitsStatusBar, stable);
            try {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                Field darkIconField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkIconField.setAccessible(true);
                meizuFlagsField.setAccessible(true);
                int darkIconFlag = darkIconField.getInt(null);
                int meizuFlags = meizuFlagsField.getInt(attributes);
                // Dark icons OR the flag into meizuFlags; otherwise the code ANDs with its
                // complement, clearing only that bit. For example, flag 4 with flags 5 leaves 1.
                meizuFlagsField.setInt(attributes, darkIcons ? darkIconFlag | meizuFlags : ~darkIconFlag & meizuFlags);
                activity.getWindow().setAttributes(attributes);
                result = true;
                // When the version is 7 or more, the system UI flags are applied as well; both
                // paths return true.
                if(RomUtils.getFlymeVersion() >= 7) {
                    StatusBarUtils.applySystemUiFlags(activity, fitsStatusBar, stable, applyLayout, darkIcons);
                    return true;
                }
                return true;
            }
            catch(Exception e) {
                StatusBarUtils.applySystemUiFlags(activity, fitsStatusBar, stable, applyLayout, darkIcons);
                // result is true here only when the exception came after setAttributes.
                return result;
            }
        }

        return result;
    }

    @TargetApi(11)
    private static void applySystemUiFlags(Activity activity, boolean fitsStatusBar, boolean stable, boolean applyLayout, boolean darkIcons) {
        try {
            if(applyLayout) {
                Window window = activity.getWindow();
                if(fitsStatusBar && stable) {
                    if(darkIcons) {
                        window.getDecorView().setSystemUiVisibility(8448);
                        return;
                    }
                    window.getDecorView().setSystemUiVisibility(256);
                    return;
                }

                if(!fitsStatusBar && !stable) {
                    if(darkIcons) {
                        window.getDecorView().setSystemUiVisibility(9472);
                        return;
                    }
                    window.getDecorView().setSystemUiVisibility(1280);
                    return;
                }

                if(!fitsStatusBar && stable) {
                    if(darkIcons) {
                        window.getDecorView().setSystemUiVisibility(9472);
                        return;
                    }
                    window.getDecorView().setSystemUiVisibility(1280);
                    return;
                }
            } else {
                View decorView = activity.getWindow().getDecorView();
                if(darkIcons) {
                    decorView.setSystemUiVisibility(8192);
                    return;
                }
                decorView.setSystemUiVisibility(0);
            }
        }
        catch(Exception e) {
        }
    }

    public static void setStatusBarDark(Activity activity, boolean darkIcons) {
        // Passing false for fitsStatusBar, stable and applyLayout means the plain path sets only
        // 8192 or 0.
        StatusBarUtils.applyStatusBarMode(activity, false, false, false, darkIcons);
    }

    /**
     * Sets 256 when both flags are true and 1280 when fitsStatusBar is false. fitsStatusBar true
     * with stable false leaves visibility unchanged. A later applySystemUiFlags call replaces this
     * value.
     */
    private static void applyLayoutFlags(Activity activity, boolean fitsStatusBar, boolean stable) {
        if(fitsStatusBar && stable) {
            activity.getWindow().getDecorView().setSystemUiVisibility(256);
            return;
        }

        if(!fitsStatusBar && !stable) {
            activity.getWindow().getDecorView().setSystemUiVisibility(1280);
            return;
        }

        if(!fitsStatusBar && stable) {
            activity.getWindow().getDecorView().setSystemUiVisibility(1280);
        }
    }

    public static void applyStatusBarMode(Activity activity, boolean fitsStatusBar, boolean stable, boolean applyLayout, boolean darkIcons) {
        int romType = RomUtils.getRomType();
        // Type 1 picks by RomUtils.getMiuiVersion(), type 2 uses the reflected meizuFlags path,
        // type 3 uses applySystemUiFlags, and any other type changes nothing.
        switch(romType) {
            case 1: {
                if(RomUtils.getMiuiVersion() >= 7) {
                    StatusBarUtils.applySystemUiFlags(activity, fitsStatusBar, stable, applyLayout, darkIcons);
                }
                else {
                    StatusBarUtils.setMiuiStatusBarMode(activity, fitsStatusBar, stable, applyLayout, darkIcons);
                }

                return;
            }
            case 2: {
                StatusBarUtils.setMeizuStatusBarMode(activity, fitsStatusBar, stable, applyLayout, darkIcons);
                return;
            }
            case 3: {
                StatusBarUtils.applySystemUiFlags(activity, fitsStatusBar, stable, applyLayout, darkIcons);
            }
        }
    }

    public static void setStatusBarMode(Activity activity, boolean fitsStatusBar, boolean stable, boolean applyLayout, boolean darkIcons) {
        StatusBarUtils.applyStatusBarMode(activity, fitsStatusBar, stable, applyLayout, darkIcons);
    }
}
