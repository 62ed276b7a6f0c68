/*
 * Inflates a prompt that tells the user which way to hold the device, with a cancel icon that
 * dismisses it. Each time it is shown, it picks a portrait or a landscape icon and text based on
 * whether AgoraManager reports remote talkback. Hiding, whether by the cancel icon or by a caller,
 * uses INVISIBLE, so the view keeps its space in the layout.
 */
package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardario.android.anywhere.R;

public class AGDirectionPrompt extends RelativeLayout {
    private final ImageView directionIcon;
    private final TextView promptText;
    private final ImageView cancelIcon;

    public AGDirectionPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.agora_direction_prompt, this);
        directionIcon = rootView.findViewById(R.id.iv_agora_direction_prompt);
        promptText = rootView.findViewById(R.id.tv_agora_direction_prompt);
        cancelIcon = rootView.findViewById(R.id.iv_agora_direction_prompt_cancel);
        cancelIcon.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        setViewVisibility(false);
    }

    /**
     * The icon and text are refreshed only when showing, so a talkback change made while hidden
     * takes effect at the next setViewVisibility(true).
     */
    public void setViewVisibility(boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
        if (show) {
            if (AgoraManager.getInstance().isRemoteTalkback()) {
                directionIcon.setImageResource(R.drawable.ic_agora_direction_portrait_svg);
                promptText.setText(R.string.agora_portrait_direction_prompt);
            } else {
                directionIcon.setImageResource(R.drawable.ic_agora_direction_landscape_svg);
                promptText.setText(R.string.agora_landscape_direction_prompt);
            }
        }
    }
}
