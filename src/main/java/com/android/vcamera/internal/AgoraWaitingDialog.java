/*
 * Shows a non-cancelable, full-screen black dialog and keeps its content view rotated to a status
 * value in degrees. showDialog attaches it only to a live activity whose fragment state is not yet
 * saved. onResume then sizes and colors the window and applies DisplayConfig.rotation through
 * onStatusChanged, which can also be called later as a StatusListener.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.gardario.android.anywhere.R;

/**
 * Full-screen black waiting dialog whose content follows DisplayConfig.rotation.
 */
public class AgoraWaitingDialog extends DialogFragment implements StatusListener{
    private static final String TAG = "AGWaitingDialog";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.agora_waiting_layout,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside touches cannot close it, so it closes through dismiss(), as
        // dismissDialog does.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        onStatusChanged(DisplayConfig.rotation);
    }

    @Override
    public void onStatusChanged(int status) {
        // Before onCreateView, getView() is null and the call does nothing. A visible dialog
        // animates to the angle over 300 ms; otherwise the angle is set at once. For example,
        // status 90 turns the content a quarter turn.
        if(getView() != null){
            if(getDialog() != null && getDialog().isShowing()){
                getView().animate().rotation(status).setDuration(300);
            } else {
                getView().setRotation(status);
            }
        }
    }

    public void dismissDialog(){
        dismiss();
    }

    public void showDialog(Context context) {
        // getActivity() is null for a fragment not attached yet, so the passed context is used then.
        FragmentActivity activity = getActivity();
        if (activity == null && context instanceof FragmentActivity)
            activity = (FragmentActivity) context;
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        FragmentManager fm = activity.getSupportFragmentManager();
        // Showing after the fragment manager has saved its state would throw
        // IllegalStateException, so in that case the dialog is not shown. setStyle must come
        // before show for the style to take effect.
        if(!fm.isStateSaved()) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_NoActionBar_Fullscreen);
            show(fm, TAG);
        }
    }

}
