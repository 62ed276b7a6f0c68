/*
 * Static screen helpers that read the display through the application context. getScreenSize
 * returns the full window bounds on API 30 and later, or the real display size before that.
 * getScreenSizeWithoutCutout subtracts an inset from that size, from the height in portrait and
 * the width in landscape, and picks the inset by API level. The remaining methods test orientation
 * and size class and set immersive system UI flags.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Size;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

public class ScreenUtils {

    private ScreenUtils() {}

    private static final String TAG = "AppUtils";

    public static Size getScreenSize() {
        int previewWidth;
        int previewHeight;
        WindowManager wm = (WindowManager) BaseUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Both the window metrics bounds on API 30+ and the real display size below it include the
        // system bar areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = wm.getCurrentWindowMetrics().getBounds();
            previewWidth = bounds.width();
            previewHeight = bounds.height();
        } else {
            Display mDisplay = wm.getDefaultDisplay();
            final Point outPoint = new Point();
            mDisplay.getRealSize(outPoint);
            previewWidth = outPoint.x;
            previewHeight = outPoint.y;
        }
        Logger4.debug(TAG, "getScreenSize: previewWidth =  " + previewWidth + ", previewHeight = " + previewHeight);
        return new Size(previewWidth, previewHeight);
    }

    public static Size getScreenSizeWithoutCutout(Activity activity) {
        Size screenSize = getScreenSize();
        int screenWidth = screenSize.getWidth();
        int screenHeight = screenSize.getHeight();
        View decorView = activity.getWindow().getDecorView();
        int cutoutHeight = 0;
        boolean hasDisplayCutout = false;
        // Below API 28, or before the decor view has root insets, no inset is found and the full
        // screen size is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsetsCompat = decorView.getRootWindowInsets();
            if (windowInsetsCompat != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33+: when the cutout inset type is visible, the system bar inset is
                    // subtracted, the bottom one in portrait and the right one in landscape. A
                    // bottom inset of 126 on a 1080x2400 portrait screen gives 1080x2274.
                    boolean isDisplayCutoutVisible = windowInsetsCompat.isVisible(WindowInsets.Type.displayCutout());
                    Insets insets = windowInsetsCompat.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                    Logger4.debug(TAG, "insets = " + insets + ", isDisplayCutoutVisible = " + isDisplayCutoutVisible);
                    if (insets != null && isDisplayCutoutVisible) {
                        hasDisplayCutout = true;
                        cutoutHeight = isPortrait() ? insets.bottom : insets.right;
                    } else {
                        hasDisplayCutout = false;
                    }
                } else {
                    // The older path uses the first cutout rect. In portrait its bottom edge,
                    // measured from the top, is the amount removed, so bottom 90 on 1080x2400
                    // gives 1080x2310.
                    DisplayCutout displayCutout = windowInsetsCompat.getDisplayCutout();
                    Logger4.debug(TAG, "displayCutout is null = " + (displayCutout == null));
                    if (displayCutout != null) {
                        List<Rect> boundingRects = displayCutout.getBoundingRects();
                        if (boundingRects != null && boundingRects.size() > 0) {
                            hasDisplayCutout = true;
                            if (isPortrait()) {
                                cutoutHeight = boundingRects.get(0).bottom;
                            } else {
                                // In landscape, a rect that reaches the right screen edge counts
                                // as zero; otherwise its right edge is removed from the width.
                                if (boundingRects.get(0).right == screenWidth) {
                                    cutoutHeight = 0;
                                } else {
                                    cutoutHeight = boundingRects.get(0).right;
                                }
                            }
                            Logger4.debug(TAG, "boundingRects = " + boundingRects.get(0));
                        }
                    }
                }
            }
        }
        // Returns the Size from getScreenSize unchanged when no cutout was detected.
        if (!hasDisplayCutout) {
            return screenSize;
        }
        Logger4.debug(TAG,
                "getScreenSizeWithoutCutout: screenWidth =  " + screenWidth + ", screenHeight = " + screenHeight + ", cutoutHeight = " + cutoutHeight);
        if (isPortrait()) {
            screenHeight -= cutoutHeight;
        } else {
            screenWidth -= cutoutHeight;
        }
        return new Size(screenWidth, screenHeight);
    }

    public static boolean isPortrait() {
        return BaseUtils.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * True for the LARGE and XLARGE screen-size buckets.
     */
    public static boolean isTablet() {
        return (BaseUtils.getApplication().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Portrait hides only the navigation bar. Landscape also hides the status bar and lays content
     * out behind both bars. IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing
     * these flags.
     */
    public static void setImmersiveMode(Window window) {
        if (isPortrait()) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }
}
