/*
 * Inflates a tip banner for intercom private chat that has a hide button. Callers either pass
 * ready text to showMessage or let showIntercomCallTip build a joined or ended message for a
 * nickname. Both calls make the banner visible, and the hide button makes it INVISIBLE until the
 * next call.
 */
package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gardario.android.anywhere.R;

public class AGIntercomPrivateChatPrompt extends ConstraintLayout {
    private final TextView messageText;
    private final Button hideButton;

    public AGIntercomPrivateChatPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.agora_intercom_private_chat_prompt, this);
        messageText = rootView.findViewById(R.id.tv_agora_private_chat_tip);
        hideButton = rootView.findViewById(R.id.btn_agora_private_chat_tip_hide);
        hideButton.setOnClickListener(this::onHideClicked);
    }

    private void onHideClicked(View v) {
        setVisibility(INVISIBLE);
    }

    public void showMessage(String message) {
        messageText.setText(message);
        setVisibility(VISIBLE);
    }

    public void showIntercomCallTip(String nickname, boolean isAdded) {
        // A null or empty nickname falls back to fixed texts that carry no name, and isAdded picks
        // the joining text over the ended one.
        if (TextUtils.isEmpty(nickname)) {
            int resId = isAdded ? R.string.agora_intercom_call_tip_message_other : R.string.agora_intercom_call_over_message_other;
            messageText.setText(resId);
        } else {
            // Otherwise the nickname fills the format placeholder of the chosen string resource
            // through String.format.
            String tipMessage = isAdded ? String.format(getContext().getString(R.string.agora_intercom_call_tip_message), nickname) : String.format(getContext().getString(R.string.agora_intercom_call_over_message), nickname);
            messageText.setText(tipMessage);
        }

        setVisibility(VISIBLE);
    }
}
