/*
 * Shows a full-width dialog at the screen bottom for choosing between two resolution codes, 0 and
 * 1. The constructor stores the caller's current code, and configureWindow, run after binding in
 * onCreate, highlights the matching item. Tapping an item changes the stored code and swaps the
 * highlight, and the enter button closes the dialog and reports the code. The close button
 * dismisses without any callback.
 */
package com.gardario.android.anywhere.videoeditor.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vcamera.internal.AnalyticsEventMapper;
import com.gardario.android.anywhere.R;

public class ResSettingDialog extends AlertDialog {

    @BindView(R.id.iv_res_setting_close)
    ImageView mCloseImageView;
    @BindView(R.id.iv_res_setting_enter)
    ImageView mEnterImageView;
    @BindView(R.id.tv_setting_1080p)
    TextView mTextView1080;
    @BindView(R.id.tv_setting_720p)
    TextView mTextView720;

    /**
     * Kept for loading drawables when highlights change.
     */
    private Context context;
    // 0: 1080p, 1: 720p
    private int selectedResolution;
    private OnResolutionSelectedListener listener;
    private View rootView;

    public ResSettingDialog(@NonNull Context context, int selectedRes) {
        super(context, R.style.video_editor_bottom_dialog);
        this.context = context;
        // Any other value is kept as is: no item is highlighted, and enter reports that value
        // unless an item is tapped first.
        selectedResolution = selectedRes;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void configureWindow() {
        //设置dialog的位置在底部
        getWindow().setGravity(Gravity.BOTTOM);
        //得到布局参数
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置
        getWindow().setAttributes(lp);

        // Only the preset item gets the selected background; the other keeps its layout default.
        switch (selectedResolution) {
            case 0:
                mTextView1080.setBackground(context.getDrawable(R.drawable.video_editor_res_item_bg));
                break;
            case 1:
                mTextView720.setBackground(context.getDrawable(R.drawable.video_editor_res_item_bg));
                break;
            default:
                break;
        }
    }

    public void setOnResolutionSelectedListener(OnResolutionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnResolutionSelectedListener {
        void onResolutionSelected(int selectedRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_editor_res_setting_dialog_layout, null);
        setContentView(rootView);

        ButterKnife.bind(this, rootView);

        // Called last because the highlight step needs the fields that bind has just filled.
        configureWindow();
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "NonConstantResourceId"})
    @OnClick({R.id.iv_res_setting_close, R.id.iv_res_setting_enter, R.id.tv_setting_1080p, R.id.tv_setting_720p})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_res_setting_close:
                this.dismiss();
                break;
            case R.id.iv_res_setting_enter:
                this.dismiss();
                // The dialog is dismissed before the callback runs, and a listener must already be
                // set or this line fails.
                listener.onResolutionSelected(selectedResolution);
                break;
            // Tapping an item logs the click, swaps the two backgrounds and stores the choice.
            // Closing with the close button discards it.
            case R.id.tv_setting_1080p:
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.tv_setting_1080p);
                mTextView1080.setBackground(context.getDrawable(R.drawable.video_editor_res_item_bg));
                mTextView720.setBackground(context.getDrawable(R.drawable.video_editor_res_item_normal_bg));
                // For example, opening with code 1, tapping 1080p and then enter reports 0 to the
                // listener.
                selectedResolution = 0;
                break;
            case R.id.tv_setting_720p:
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.tv_setting_720p);
                mTextView720.setBackground(context.getDrawable(R.drawable.video_editor_res_item_bg));
                mTextView1080.setBackground(context.getDrawable(R.drawable.video_editor_res_item_normal_bg));
                selectedResolution = 1;
                break;
            default:
                break;
        }
    }
}
