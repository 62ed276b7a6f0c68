package com.gardario.android.anywhere.videoeditor.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.gardario.android.anywhere.R;

/**
 * Tool bar under the timeline: clip, delete, audio and subtitle. Taps go to the listener.
 */
public class EditBottomBar extends LinearLayout {

    private OnEditBarListener listener;

    public EditBottomBar(Context context) {
        this(context, null);
    }

    public EditBottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.video_editor_edit_bottom_bar, this);
        findViewById(R.id.tv_edit_clip).setOnClickListener(this::onItemClick);
        findViewById(R.id.tv_edit_delete).setOnClickListener(this::onItemClick);
        findViewById(R.id.tv_edit_audio).setOnClickListener(this::onItemClick);
        findViewById(R.id.tv_edit_subtitle).setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_edit_clip) {
            listener.onClipClick();
        } else if (id == R.id.tv_edit_delete) {
            listener.onDeleteClick();
        } else if (id == R.id.tv_edit_audio) {
            listener.onAudioClick();
        } else if (id == R.id.tv_edit_subtitle) {
            listener.onSubtitleClick();
        }
    }

    public void setOnClickEditBottomListener(OnEditBarListener listener) {
        this.listener = listener;
    }

    public interface OnEditBarListener {
        void onClipClick();

        void onDeleteClick();

        void onAudioClick();

        void onSubtitleClick();
    }
}
