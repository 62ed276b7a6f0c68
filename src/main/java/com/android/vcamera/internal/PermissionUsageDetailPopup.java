/*
 * Popup that shows a title and a body text explaining a permission's use, anchored at the top
 * centre of a parent view. The layout is inflated once in the constructor and its two text views
 * are kept, so each show call only swaps the texts and shows the popup again. The width is fixed
 * in the constructor from the orientation at that moment and is not updated on rotation.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;

public class PermissionUsageDetailPopup extends PopupWindow {

    private TextView titleView;
    private TextView contentView;

    public PermissionUsageDetailPopup(Context context) {
        super(context);
        // 加载弹出框的布局
        View view = LayoutInflater.from(context).inflate(R.layout.custom_permission_usage_detail_layout, null);
        titleView = (TextView) view.findViewById(R.id.tv_permission_usage_detail_title);
        contentView = (TextView) view.findViewById(R.id.tv_permission_usage_detail_content);
        // 设置弹出框的布局
        setContentView(view);
        // Lets the popup sit partly outside the screen bounds, as the negative y offset in
        // showDetail requires.
        setClippingEnabled(false);
        // 设置弹出框背景透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 竖屏时宽度为全屏
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            // Landscape width is three fifths of AppSettings.screenWidth in integer math. For
            // example, 2400 gives 2400 * 3 = 7200, and 7200 / 5 = 1440.
            setWidth(AppSettings.screenWidth * 3 / 5);
        }
    }

    public void close() {
        this.dismiss();
    }

    public void showDetailRes(View parentView, int titleRes, int contentRes) {
        // The string ids are resolved through the text views' context, which is the context the
        // popup was built with.
        this.showDetail(parentView, titleView.getContext().getString(titleRes), contentView.getContext().getString(contentRes));
    }

    /**
     * The y offset of -10 places the popup 10 pixels above the parent's top edge, which only works
     * because clipping was disabled.
     */
    public void showDetail(View parentView, String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
        // 在指定的位置显示弹出框
        showAtLocation(parentView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, -10);
    }

}
