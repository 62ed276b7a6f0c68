/*
 * Base for call control bars: it inflates a layout chosen by the subclass into itself, sizes child
 * views in whole multiples of a unit cell, and passes each status change on as an icon rotation.
 * Subclasses supply the layout and the views, and they set unitWidth and unitHeight. They call
 * setGlobalLayoutListener so that every global layout pass reaches onControlLayoutChanged. There
 * they can recount visible controls with countVisibleChildren and resize through setChildWidth or
 * setChildHeight. The listener field is the callback target that subclass click and touch handlers
 * share.
 */
package com.gardario.android.anywhere.agora.controlbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.AGVideoViewContainerListener;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.agora.AgoraManager;

public abstract class AGBaseControlBarView extends ConstraintLayout implements StatusListener {
    protected static final String TAG = "AGControlBarView";

    /**
     * Column count at which width stops growing in step with the controls. From this count on, the
     * width is capped at MAX_WIDTH_FACTOR units: with unitWidth 80, twelve columns give 680 px
     * instead of 960.
     */
    protected static final int MAX_COLUMNS = 9;
    protected static final float MAX_WIDTH_FACTOR = 8.5f;

    /**
     * Row counterpart of the column cap: six or more rows give 5.5 units of height, so with
     * unitHeight 40 the height is 220 px.
     */
    protected static final int MAX_ROWS = 6;
    protected static final float MAX_HEIGHT_FACTOR = 5.5f;

    /**
     * Holds what inflate returns when this is the root, which is this view itself, so lookups
     * through it search the inflated children.
     */
    protected View rootView;
    protected int unitWidth;
    protected int unitHeight;
    /**
     * Last count of visible controls recorded by a subclass. It starts at 0, and setChildWidth
     * leaves the width alone for 0.
     */
    protected int visibleControlCount;
    protected AGVideoViewContainerListener listener;

    public AGBaseControlBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // getLayoutResId runs here, inside the superclass constructor and before subclass fields
        // are assigned, so an override must return a value that needs no instance state.
        rootView = LayoutInflater.from(context).inflate(getLayoutResId(), this);
    }

    protected abstract int getLayoutResId();

    protected abstract void rotateIcons(int degree);

    protected abstract View getIntercomTalkLayout();

    protected abstract ImageView getIvChat();

    protected abstract ImageView getIvGoBack();

    protected abstract ImageView getIvMicControl();

    protected abstract ImageView getIvMixAudio();

    protected abstract ImageView getIvRaiseHand();

    protected abstract ImageView getIvScreenShareControl();

    protected abstract ImageView getIvSwitchCamera();

    protected abstract ImageView getIvTalkbackCoord();

    protected abstract ImageView getIvTalkbackGroup();

    protected abstract View getMarkLayout();

    protected abstract View getPushSteamLayout();

    protected abstract View getRaiseHandLayout();

    protected abstract void onControlLayoutChanged();

    @Override
    public void onStatusChanged(int status) {
        rotateIcons(status);
    }

    /**
     * Sets the width to columns units, and a count of 0 leaves the view untouched. The view's
     * params must be ConstraintLayout.LayoutParams or the cast fails. With unitWidth 80, five
     * columns give 400 px and nine give (int)(8.5 * 80) = 680 px.
     */
    protected void setChildWidth(View view, int columns) {
        if (columns == 0) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (columns < MAX_COLUMNS) {
            layoutParams.width = columns * unitWidth;
        } else {
            layoutParams.width = (int) (MAX_WIDTH_FACTOR * unitWidth);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Same rule as setChildWidth, applied to height with unitHeight and the row cap.
     */
    protected void setChildHeight(View view, int rows) {
        if (rows == 0) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (rows < MAX_ROWS) {
            layoutParams.height = rows * unitHeight;
        } else {
            layoutParams.height = (int) (MAX_HEIGHT_FACTOR * unitHeight);
        }
        view.setLayoutParams(layoutParams);
    }

    protected void setTalkbackLayoutVisibility(boolean isVisible) {

    }

    protected void setIntercomLayoutVisibility(boolean isVisible) {

    }

    /**
     * Only direct children that are ConstraintLayouts and VISIBLE are counted. INVISIBLE or GONE
     * wrappers, nested views and other view types are skipped, so a control counts only through
     * its own ConstraintLayout wrapper.
     */
    protected int countVisibleChildren(ViewGroup viewGroup) {
        int count = 0;
        for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ConstraintLayout && view.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when the manager's work mode equals 12. isLocalMode tests for 19, so the two are never
     * true at once.
     */
    protected boolean isRemoteMode() {
        return AgoraManager.getInstance().getWorkMode() == 12;
    }

    protected boolean isLocalMode() {
        return AgoraManager.getInstance().getWorkMode() == 19;
    }

    protected void updateControlVisibility() {

    }

    protected void endCallIfVisible() {

    }

    /**
     * A single final instance, so removeLayoutListener unregisters exactly the object that
     * setGlobalLayoutListener added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onControlLayoutChanged();
        }
    };

    /**
     * Ignores null. It must be given the same view group that was registered, because the listener
     * lives on that group's tree observer.
     */
    protected void removeLayoutListener(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    protected void setSpeakerIcon(int resId) {
    }

    protected void setTalkbackIcon(int resId) {
    }

    protected void setLocalAudioIcon(int resId) {
    }

    protected void setLocalVideoIcon(int resId) {
    }

    protected void setStreamCount(final String strCount) {
    }

    public void setAGVideoViewContainerListener(AGVideoViewContainerListener listener) {
        this.listener = listener;
    }

    protected void setGlobalLayoutListener(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }
}
