/*
 * A mute toggle view. Tapping the icon flips a sound flag, swaps the on/off image and forwards the
 * new state to one of two places: RvfManager decoding, or MediaHubManager sound when in RTIL mode.
 * reset forces the view back to muted, and setRtilMode only chooses which manager later taps
 * reach.
 */
package com.gardario.android.anywhere.rvf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.RvfManager;
import com.gardario.android.anywhere.R;

public class RvfSoundView extends LinearLayout {
    private AppCompatImageView soundIcon;
    private TextView tipText;
    private boolean soundOn;
    private boolean rtilMode;

    public RvfSoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View soundLayout = inflater.inflate(R.layout.vfb_sound_layout, this, true);
        soundIcon = soundLayout.findViewById(R.id.vfb_sound_image);
        tipText = soundLayout.findViewById(R.id.vfb_text);
        // Each tap tells only one manager, chosen by rtilMode at tap time, so changing the mode
        // does not switch off the manager that an earlier tap turned on.
        soundIcon.setOnClickListener(v -> {
            soundOn = !soundOn;
            soundIcon.setImageResource(soundOn ? R.drawable.ic_vfb_sound_on : R.drawable.ic_vfb_sound_off);
            if (!rtilMode) {
                RvfManager.getInstance().setDecodeEnabled(soundOn);
            } else {
                MediaHubManager.getInstance().setSoundEnabled(soundOn);
            }
        });
    }

    /**
     * Returns to the muted state with white tip text and switches RvfManager decoding off, so
     * the next tap turns sound on.
     */
    public void reset() {
        soundOn = false;
        this.setVfbTipColor(Color.WHITE);
        soundIcon.setImageResource(R.drawable.ic_vfb_sound_off);
        RvfManager.getInstance().setDecodeEnabled(false);
        // MediaHub sound is switched off only in RTIL mode; outside it, the MediaHub state is left
        // as it was.
        if (rtilMode) {
            MediaHubManager.getInstance().setSoundEnabled(false);
        }
    }

    public void setRtilMode(boolean rtilMode) {
        this.rtilMode = rtilMode;
    }

    public void setVfbTipColor(@ColorInt int color) {
        tipText.setTextColor(color);
    }
}
