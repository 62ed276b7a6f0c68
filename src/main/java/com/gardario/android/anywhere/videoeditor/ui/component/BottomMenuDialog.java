package com.gardario.android.anywhere.videoeditor.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.gardario.android.anywhere.R;

/**
 * Bottom menu for one draft: rename, delete or cancel. Each choice closes the menu.
 */
public class BottomMenuDialog extends AlertDialog {

    private OnMenuActionListener listener;

    public BottomMenuDialog(@NonNull Context context) {
        super(context, R.style.video_editor_bottom_dialog);
    }

    public void setListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_editor_bottom_menu_dialog, null);
        setContentView(rootView);
        rootView.findViewById(R.id.tv_menu_rename).setOnClickListener(this::onViewClicked);
        rootView.findViewById(R.id.tv_menu_delete).setOnClickListener(this::onViewClicked);
        rootView.findViewById(R.id.tv_menu_cancel).setOnClickListener(this::onViewClicked);
        //设置dialog的位置在底部，宽度铺满
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    private void onViewClicked(View view) {
        dismiss();
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_menu_rename:
                listener.onRename();
                break;
            case R.id.tv_menu_delete:
                listener.onDelete();
                break;
            default:
                break;
        }
    }

    public interface OnMenuActionListener {
        void onRename();

        void onDelete();
    }
}
