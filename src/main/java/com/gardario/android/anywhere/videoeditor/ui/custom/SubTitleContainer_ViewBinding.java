/*
 * Connects SubTitleContainer's annotated fields and handlers to views in its inflated layout. The
 * constructor looks up each id under a source view, assigns the target's fields, and installs
 * click and touch listeners that forward to onViewClick and onViewTouched. ButterKnife.bind in
 * SubTitleContainer reaches this class's two-argument constructor. unbind reverses the work: it
 * clears the fields and detaches the listeners.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class SubTitleContainer_ViewBinding implements Unbinder {
    private SubTitleContainer target;
    /**
     * Views that got listeners, kept so unbind can detach them.
     */
    private View textView;
    private View leftTouchView;
    private View rightTouchView;

    @UiThread
    public SubTitleContainer_ViewBinding(SubTitleContainer target) {
        // The target itself is also the root searched for the ids.
        this(target, target);
    }

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public SubTitleContainer_ViewBinding(final SubTitleContainer target, View source) {
        this.target = target;

        // Each lookup is required, so an id missing from the inflated layout makes binding fail.
        target.mMainView = Utils.findRequiredViewAsType(source, R.id.main_sutitle_container, "field 'mMainView'", RelativeLayout.class);
        textView = Utils.findRequiredView(source, R.id.tv_text, "field 'textView' and method 'onViewClick'");
        target.textView = Utils.castView(textView, R.id.tv_text, "field 'textView'", TextView.class);
        // Text clicks pass through DebouncingOnClickListener before reaching onViewClick.
        textView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }

        });
        // Both edge handles forward every touch to onViewTouched and return its result, which is
        // always true.
        leftTouchView = Utils.findRequiredView(source, R.id.v_left, "field 'mLeftView' and method 'onViewTouched'");
        target.mLeftView = leftTouchView;
        leftTouchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View p1, MotionEvent p2) {
                return target.onViewTouched(p1, p2);
            }


        });
        rightTouchView = Utils.findRequiredView(source, R.id.v_right, "field 'mRightView' and method 'onViewTouched'");
        target.mRightView = rightTouchView;
        rightTouchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View p1, MotionEvent p2) {
                return target.onViewTouched(p1, p2);
            }


        });
        // The top and bottom edges are only assigned and get no listeners.
        target.mTopView = Utils.findRequiredView(source, R.id.v_top, "field 'mTopView'");
        target.mBottomView = Utils.findRequiredView(source, R.id.v_bottom, "field 'mBottomView'");
    }

    @CallSuper

    @Override
    public void unbind() {
        SubTitleContainer target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the container's view fields are null, so its methods that use them, such as
        // show or hide, must not be called.
        target.mMainView = null;
        target.textView = null;
        target.mLeftView = null;
        target.mRightView = null;
        target.mTopView = null;
        target.mBottomView = null;

        textView.setOnClickListener(null);
        textView = null;

        leftTouchView.setOnTouchListener(null);
        leftTouchView = null;

        rightTouchView.setOnTouchListener(null);
        rightTouchView = null;
    }


}
