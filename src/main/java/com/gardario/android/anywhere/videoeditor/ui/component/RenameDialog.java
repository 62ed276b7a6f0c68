/*
 * Shows a centred dialog where the user edits a name and confirms it through a callback. onCreate
 * inflates the layout, binds the four views with ButterKnife and then sizes the window to four
 * fifths of the screen width. Text can be preset with setNameWhenReady, but only once onCreate has
 * bound the edit field. Close and confirm both route to onViewClicked; confirm passes non-empty
 * text to the listener, and both buttons dismiss the dialog.
 */
package com.gardario.android.anywhere.videoeditor.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

public class RenameDialog extends AlertDialog {

    /**
     * Kept as the root that ButterKnife searches; it exists only after onCreate.
     */
    private View rootView;

    @BindView(R.id.iv_close)
    AppCompatImageView mIvClose;
    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;
    @BindView(R.id.edit_tv_name)
    AppCompatEditText mEditTvName;
    @BindView(R.id.btn_confirm)
    AppCompatButton mBtnConfirm;
    /**
     * 确认命名的回调监听，回传命名后的名字，名字为 String 类型
     */
    private OnNameConfirmedListener listener;

    public RenameDialog(@NonNull Context context) {
        super(context, R.style.video_editor_bottom_dialog);
    }

    private void setupWindow() {
        //拿到WindowManager
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        //拿到屏幕宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // Integer arithmetic multiplies before dividing, so a 1080 px screen gives 1080 * 4 =
        // 4320, then / 5 = 864 px.
        int windowWidth = screenWidth * 4 / 5;

        Window window = getWindow();
        //设置dialog的位置居中
        window.setGravity(Gravity.CENTER);
        //得到布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        lp.width = windowWidth;
        //设置
        window.setAttributes(lp);
        // 允许弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void fillName(String name) {
        mEditTvName.setText(name);
        // Puts the cursor after the last character so typing appends; name must be non-null
        // because its length is read.
        mEditTvName.setSelection(name.length());
    }

    /**
     * 设置回调监听函数
     */
    public void setDialogListener(OnNameConfirmedListener listener) {
        Logger4.debug("video-editor", "setDialogListener: ");
        this.listener = listener;
    }

    /**
     * 确认修改的回调接口
     */
    public interface OnNameConfirmedListener {
        void onNameConfirmed(String newName);
    }

    public void setNameWhenReady(String name) {
        // Before onCreate has bound the views the field is null and the call does nothing, so the
        // dialog must already be shown.
        if (this.mEditTvName != null) {
            // Posting defers the fill to the view's message queue, after the current layout pass.
            this.mEditTvName.post(() -> fillName(name));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's layout params come from setContentView rather
        // than a container.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_editor_rename_dialog_layout, null);
        setContentView(rootView);

        // Binding must follow setContentView and precede setupWindow; fillName and the click
        // handler rely on the bound fields.
        ButterKnife.bind(this, rootView);

        setupWindow();
    }

    @OnClick({R.id.iv_close, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Blank text skips the callback without telling the user, yet the dialog still
                // closes below; a missing listener is likewise skipped.
                if (listener != null && null != mEditTvName && !TextUtils.isEmpty(mEditTvName.getText())) {
                    String name = mEditTvName.getText().toString();
                    listener.onNameConfirmed(name);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
