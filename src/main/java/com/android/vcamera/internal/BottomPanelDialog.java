/*
 * Dialog that tells listeners on the shared event bus when it appears and goes away. Its show
 * override posts the BottomPanelMsg hide-top-info message after the dialog is shown, and its
 * dismiss override posts the matching show message after it is dismissed. Both posts are skipped
 * when the helper has no bus, so the dialog still opens and closes without one.
 */
package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardario.android.anywhere.bottomPanel.BottomPanelMsg;

public class BottomPanelDialog extends Dialog {

    public BottomPanelDialog(@NonNull Context context) {
        super(context);
    }

    protected BottomPanelDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BottomPanelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        if (EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().post(BottomPanelMsg.HIDE_TOP_DJI_INFO);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().post(BottomPanelMsg.SHOW_TOP_DJI_INFO);
        }
    }
}
