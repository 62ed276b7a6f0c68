// Stand-in for com.labo.kaji.relativepopupwindow.RelativePopupWindow (RelativePopupWindow 0.3), which no registry here
// serves: a PopupWindow shown at a position relative to an anchor view.
package com.labo.kaji.relativepopupwindow;

import android.view.View;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    /** Vertical positions: CENTER 0, ABOVE 1, BELOW 2, ALIGN_TOP 3, ALIGN_BOTTOM 4. */
    public static final class VerticalPosition {
        public static final int CENTER = 0;
        public static final int ABOVE = 1;
        public static final int BELOW = 2;
        public static final int ALIGN_TOP = 3;
        public static final int ALIGN_BOTTOM = 4;

        private VerticalPosition() {
        }
    }

    /** Horizontal positions: CENTER 0, LEFT 1, RIGHT 2, ALIGN_LEFT 3, ALIGN_RIGHT 4. */
    public static final class HorizontalPosition {
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int ALIGN_LEFT = 3;
        public static final int ALIGN_RIGHT = 4;

        private HorizontalPosition() {
        }
    }

    public RelativePopupWindow() {
        super();
    }

    public RelativePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, true);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
    }

    /**
     * Shows the popup placed against the anchor, then moved by (x, y). The content is measured first, so its size
     * is known before it is drawn.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        contentView.measure(makeDropDownMeasureSpec(getWidth()), makeDropDownMeasureSpec(getHeight()));
        int measuredW = contentView.getMeasuredWidth();
        int measuredH = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        switch (vertPos) {
            case VerticalPosition.ABOVE:
                y += location[1] - measuredH;
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                y += location[1] + anchor.getHeight() - measuredH;
                break;
            case VerticalPosition.CENTER:
                y += location[1] + anchor.getHeight() / 2 - measuredH / 2;
                break;
            case VerticalPosition.ALIGN_TOP:
                y += location[1];
                break;
            case VerticalPosition.BELOW:
            default:
                y += location[1] + anchor.getHeight();
                break;
        }
        switch (horizPos) {
            case HorizontalPosition.LEFT:
                x += location[0] - measuredW;
                break;
            case HorizontalPosition.ALIGN_RIGHT:
                x += location[0] + anchor.getWidth() - measuredW;
                break;
            case HorizontalPosition.CENTER:
                x += location[0] + anchor.getWidth() / 2 - measuredW / 2;
                break;
            case HorizontalPosition.ALIGN_LEFT:
                x += location[0];
                break;
            case HorizontalPosition.RIGHT:
            default:
                x += location[0] + anchor.getWidth();
                break;
        }
        showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
    }

    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode = measureSpec == android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }
}
