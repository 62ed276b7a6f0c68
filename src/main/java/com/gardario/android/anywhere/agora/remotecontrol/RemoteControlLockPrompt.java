/*
 * A prompt overlay that inflates agora_control_unlock_prompt into itself. updatePrompt sets the
 * tip text and button visibility for the locked or unlocked case, then shows the prompt. The
 * cancel icon only hides it. The unlock button posts an AGMessageBean of type
 * AG_MSG_TYPE_REMOTE_CONTROL_LOCK_SCREEN with Boolean.FALSE to the EventBusHelper bus, and it
 * leaves the prompt visible.
 */
package com.gardario.android.anywhere.agora.remotecontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.AGMessageBean;
import com.android.vcamera.internal.EventBusHelper;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AGEventBusMsgType;

import org.greenrobot.eventbus.EventBus;

public class RemoteControlLockPrompt extends ConstraintLayout {

    private final TextView tipText;
    private final Button unlockButton;
    private final ImageView cancelButton;

    public RemoteControlLockPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.agora_control_unlock_prompt, this);
        tipText = rootView.findViewById(R.id.tv_agora_unlock_tip);
        unlockButton = rootView.findViewById(R.id.btn_agora_unlock);
        cancelButton = rootView.findViewById(R.id.iv_agora_unlock_cancel);

        cancelButton.setOnClickListener(this::onCancelClicked);
        unlockButton.setOnClickListener((v) -> {
            EventBus bus = EventBusHelper.getInstance().getBus();
            // When the helper has no bus, the click does nothing.
            if (bus != null) {
                AGMessageBean bean = new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_LOCK_SCREEN, Boolean.FALSE);
                bus.post(bean);
            }
        });
    }

    private void onCancelClicked(View v) {
        setViewVisible(false);
    }

    public void updatePrompt(boolean isUnlock) {
        // When true, the unlock and cancel buttons both show; when false, only cancel shows and
        // the unlock button is GONE.
        if (isUnlock) {
            tipText.setText(R.string.agora_unlock_app_prompt);
            unlockButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            tipText.setText(R.string.agora_lock_app_prompt);
            unlockButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        setViewVisible(true);
    }

    public void setViewVisible(boolean isVisible) {
        // INVISIBLE keeps the prompt's layout space, unlike GONE.
        setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

}
