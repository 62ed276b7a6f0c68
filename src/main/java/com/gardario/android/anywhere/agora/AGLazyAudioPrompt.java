/*
 * Inflates a message prompt that hides itself three seconds after the latest showMessage call,
 * driven by a one-shot CountDownTimer.
 */
package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardario.android.anywhere.R;

public class AGLazyAudioPrompt extends RelativeLayout {
    private static final int TICK_INTERVAL_MS = 1000;

    private final TextView messageText;
    /**
     * Only onFinish matters here, since the one-second tick interval just triggers an empty
     * onTick.
     */
    private final CountDownTimer hideTimer = new CountDownTimer(3000, TICK_INTERVAL_MS) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            setVisibility(INVISIBLE);
        }
    };

    public AGLazyAudioPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.agora_lazy_audio_prompt, this);
        messageText = rootView.findViewById(R.id.tv_agora_lazy_audio_prompt);
    }

    public void showMessage(String message) {
        messageText.setText(message);
        setVisibility(VISIBLE);

        // Cancelling before restarting means each new message gets the full three seconds, rather
        // than being hidden early by an older countdown.
        hideTimer.cancel();
        hideTimer.start();
    }
}
