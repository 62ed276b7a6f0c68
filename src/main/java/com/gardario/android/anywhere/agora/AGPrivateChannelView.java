/*
 * Shows a badge with a nickname, a status icon and an optional queue number, sized by the width
 * passed to showChannel. As a StatusListener it receives orientation angles and lays itself out
 * again. Upright, it sits at the bottom end at full width; sideways, it shrinks to a quarter
 * width, moves to a corner, and is shifted and rotated to hug the edge. The rotated flag and
 * baseWidth link the orientation callback to showChannel, which also reports each shown state to
 * an optional listener.
 */
package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;

public class AGPrivateChannelView extends RelativeLayout implements StatusListener {

    private int channelHeight;
    private int baseWidth;
    /**
     * A value of -1 means no position. Only values 0 to 2 are ever displayed, and only by the next
     * showChannel call with the in-queue status.
     */
    private int queuePosition = -1;
    private TextView nicknameText;
    private TextView queuePositionText;
    private ImageView statusIcon;
    private View divider;

    /**
     * This is true while the last orientation was 90 or 270 degrees, and it makes
     * setChannelViewWidth apply the quarter width.
     */
    private boolean rotated;

    public AGPrivateChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.agora_private_channel, this);
        nicknameText = rootView.findViewById(R.id.tv_private_channel);
        queuePositionText = rootView.findViewById(R.id.tv_questioner_position);
        statusIcon = rootView.findViewById(R.id.iv_agora_private_chat);
        divider = rootView.findViewById(R.id.divider_private_channel);
        setBackgroundResource(R.drawable.agora_show_nickname_bg);
        channelHeight = DensityUtils.dpToPx(context, 20.0F);
    }

    /**
     * The width is stored for later orientation changes even when the view has no layout params
     * yet. In that case nothing is resized until onStatusChanged builds new params.
     */
    private void setChannelViewWidth(int width) {
        baseWidth = width;
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (params != null) {
            params.width = rotated ? baseWidth >> 2 : baseWidth;
            setLayoutParams(params);
        }
    }

    @Override
    public void onStatusChanged(int orientation) {
        // This folds the angle into 0 or 90, so 0 and 180 count as upright, while 90, 270 and -90
        // count as sideways.
        int angle = (orientation + 360) % 180;
        rotated = angle != 0;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int width;
        int height;
        int translation;
        if (!rotated) {
            translation = 0;
            params.addRule(ALIGN_PARENT_END);
            params.addRule(ALIGN_PARENT_BOTTOM);
            width = baseWidth;
            height = channelHeight;
        } else {
            // Sideways: shift the rotated view so it stays against the screen edge
            if (orientation == 90) {
                params.addRule(ALIGN_PARENT_START);
                params.addRule(ALIGN_PARENT_BOTTOM);
                width = baseWidth >> 2;
                height = channelHeight;
                // Subtraction binds before the shift, so this is half of the width-height
                // difference. For example, with baseWidth 400 and a height of 60 px, the width is
                // 100 and the shift is -20 on both axes.
                translation = -(width - height >> 1);
            } else {
                // Any other sideways angle, such as 270, uses the opposite corner and a positive
                // shift of the same size.
                params.addRule(ALIGN_PARENT_END);
                params.addRule(ALIGN_PARENT_TOP);
                width = baseWidth >> 2;
                height = channelHeight;
                translation = (width - height >> 1);
            }
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        // The translation applies at once, while the rotation animates over 300 ms to the raw
        // orientation angle.
        setTranslationX(translation);
        setTranslationY(translation);
        animate().rotation(orientation).setDuration(300);
    }

    public void showChannel(boolean show, String nickname, int width, AGPublicTalkingStatus status) {
        setVisibility(show ? VISIBLE : GONE);
        if (show) {
            if (TextUtils.isEmpty(nickname)) {
                nickname = "N/A";
            }
            nicknameText.setText(nickname);
            setChannelViewWidth(width);
            int textColor;
            if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING) {
                textColor = getResources().getColor(R.color.bottom_control_green);
                statusIcon.setImageResource(R.drawable.ic_agora_public_talking_svg);
                queuePositionText.setVisibility(INVISIBLE);
            } else if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE) {
                textColor = getResources().getColor(R.color.agora_edit_nickname_hint_color);
                statusIcon.setImageResource(R.drawable.ic_agora_questioner_in_queue_svg);
                // The queue number is set and shown only for positions 0 to 2. Outside that range,
                // the text keeps whatever content and visibility it already had.
                if (queuePosition >= 0 && queuePosition < 3) {
                    queuePositionText.setText(String.valueOf(queuePosition));
                    queuePositionText.setVisibility(VISIBLE);
                }
            } else {
                // The initial and raising statuses, and null, change only the text colour, leaving
                // the icon and queue text as they were.
                textColor = getResources().getColor(R.color.bg_private_conversation);
            }
            nicknameText.setTextColor(textColor);
            // The listener gets the nickname after the N/A fallback, the chosen colour, and the
            // width as passed in rather than the quartered one.
            if (channelViewListener != null) {
                channelViewListener.onChannelChanged(nickname, textColor, width);
            }
        }
    }

    public void setNicknameVisible(boolean visible) {
        nicknameText.setVisibility(visible ? VISIBLE : GONE);
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isChannelVisible() {
        return getVisibility() == VISIBLE;
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    public void setChannelViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    private OnChannelViewChangedListener channelViewListener;

    public void setOnChannelViewChangedListener(OnChannelViewChangedListener channelViewListener) {
        this.channelViewListener = channelViewListener;
    }

    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    interface OnChannelViewChangedListener {
        void onChannelChanged(String nickname, int textColor, int width);
    }
}
