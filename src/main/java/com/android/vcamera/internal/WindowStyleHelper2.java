/*
 * Styles an activity window's system bars according to which bars should be transparent. Where it
 * applies, it requests no title, then clears the translucent flags and sets light mode through
 * StatusBarUtils2. It then enables drawing of system bar backgrounds and applies both colors.
 * applyWindowStyle is the case where both bars are opaque. Any exception is swallowed, and changes
 * made before it stay in place.
 */
package com.android.vcamera.internal;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class WindowStyleHelper2 {

   public static void applyWindowStyle(
         AppCompatActivity activity,
         int statusBarColor,
         int navigationBarColor,
         boolean isDarkMode) {
      applyWindowStyleWithMode(activity, false, false, statusBarColor, navigationBarColor, isDarkMode);
   }

   public static void applyWindowStyleWithMode(
         AppCompatActivity activity,
         boolean transparentStatusBar,
         boolean transparentNavigationBar,
         int statusBarColor,
         int navigationBarColor,
         boolean isDarkMode) {

      try {
         Window window = activity.getWindow();

         // With both bars transparent no title is requested, and StatusBarUtils2 receives true for
         // both of its first two flags.
         if (transparentStatusBar && transparentNavigationBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                  WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The fourth argument is true only when statusBarColor equals Color.TRANSPARENT.
            StatusBarUtils2.setStatusBarLightMode(activity, true, true, statusBarColor == Color.TRANSPARENT, isDarkMode);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         }
         else if (!transparentStatusBar && !transparentNavigationBar) {
            // Android allows requestFeature only before content is added; a later call throws, the
            // catch swallows it, and the flags and colors below are then skipped.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                  WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            StatusBarUtils2.setStatusBarLightMode(activity, false, false, statusBarColor == Color.TRANSPARENT, isDarkMode);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         }
         else {
            if (transparentStatusBar) {
               // A transparent status bar with an opaque navigation bar returns here, so no flag
               // or color changes.
               return;
            }
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                  WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // This is the opaque status bar with transparent navigation bar case, so only the
            // second flag passed to StatusBarUtils2 is true.
            StatusBarUtils2.setStatusBarLightMode(activity, false, true, statusBarColor == Color.TRANSPARENT, isDarkMode);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         }
         window.setStatusBarColor(statusBarColor);
         window.setNavigationBarColor(navigationBarColor);
      } catch (Exception ignored) {
      }
   }
}
