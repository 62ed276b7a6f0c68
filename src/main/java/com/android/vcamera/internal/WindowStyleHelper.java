/*
 * Sets an activity window's status and navigation bar colors after clearing two window flags,
 * calling StatusBarUtils.applyStatusBarMode and adding one flag; applyBarColors is the shortcut
 * with both options false.
 */
package com.android.vcamera.internal;

import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class WindowStyleHelper {
    public static boolean isSupported() {
        return true;
    }    
    
    public static void applyBarColors(AppCompatActivity activity, int statusBarColor, int navigationBarColor, boolean lowForDarkVer) {
        applyBarStyle(activity, false, false, statusBarColor, navigationBarColor, lowForDarkVer);
    }

    public static void applyBarStyle(AppCompatActivity activity, boolean statusBarOption, boolean navigationBarOption, int statusBarColor, int navigationBarColor, boolean lowForDarkVer) {
        try {
            Window window = activity.getWindow();
            // The three handled cases differ only in the two booleans passed to
            // applyStatusBarMode: (true, true), (false, false) and (false, true); statusBarOption
            // true with navigationBarOption false returns before any flag or color change.
            if (statusBarOption && navigationBarOption) {
                window.clearFlags(67108864 | 134217728);
                StatusBarUtils.applyStatusBarMode(activity, true, true, statusBarColor == 0, lowForDarkVer);
                
                window.addFlags(-2147483648);
            } else if (!statusBarOption && !navigationBarOption) {
                window.clearFlags(67108864 | 134217728);
                StatusBarUtils.applyStatusBarMode(activity, false, false, statusBarColor == 0, lowForDarkVer);
                
                window.addFlags(-2147483648);
            } else if (!statusBarOption) {
                window.clearFlags(67108864 | 134217728);
                StatusBarUtils.applyStatusBarMode(activity, false, true, statusBarColor == 0, lowForDarkVer);
                
                window.addFlags(-2147483648);
                
            } else {
                return;
            }
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
