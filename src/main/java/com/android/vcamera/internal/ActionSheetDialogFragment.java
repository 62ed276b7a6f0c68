/*
 * Shows an action sheet dialog anchored to the bottom of the screen, with two option views and a
 * cancel view, and reports the chosen option to a ViewCallback. onCreateView inflates the layout
 * with no title and a transparent background. onViewCreated wires all three views to this
 * fragment. onStart sizes and places the window, because the dialog window exists by then. Any tap
 * dismisses the sheet, and only the two option views report an index first.
 */
package com.android.vcamera.internal;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.luck.picture.lib.d;

public class ActionSheetDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView cancelButton;
    private ViewCallback listener;

    /**
     * These are the indexes passed to the callback: 0 for the first option view and 1 for the
     * second.
     */
    public static final int OPTION_FIRST = 0;
    public static final int OPTION_SECOND = 1;

    //设置dialog窗口大小
    private void applyDialogLayout() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The width is the full screen width from DisplayUtils and the height wraps the
                // content, so the sheet spans the bottom edge.
                window.setLayout(DisplayUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                //设置dialog进入和关闭时的动画
                window.setWindowAnimations(d.n.o2);
            }
        }
    }

    //外部调用提供的创建fragment的方法
    public static ActionSheetDialogFragment newInstance() {
        return new ActionSheetDialogFragment();
    }

    public void setOnOptionClickListener(ViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The cancel view matches neither id, so it only dismisses. With no listener set, every
        // tap still dismisses.
        if (listener != null) {
            if (id == d.g.L3) {
                listener.onViewUpdate(view, OPTION_FIRST);
            }
            if (id == d.g.M3) {
                listener.onViewUpdate(view, OPTION_SECOND);
            }
        }
        // Dismissal allows state loss, so a tap that lands after the state is saved does not
        // throw.
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is requested here because a window feature must be set before the
        // dialog's content view, which the fragment attaches after this method returns.
        if (getDialog() != null) {
            //设置无标题
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null)
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return inflater.inflate(d.j.f0, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDialogLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        positiveButton = view.findViewById(d.g.L3);
        negativeButton = view.findViewById(d.g.M3);
        cancelButton = view.findViewById(d.g.J3);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager fragmentManager, String TAG) {
        // The base show() does a plain commit. This one commits with state loss allowed, so
        // showing the sheet after the host saved its state does not throw.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
