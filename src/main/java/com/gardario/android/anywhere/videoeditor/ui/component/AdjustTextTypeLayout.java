package com.gardario.android.anywhere.videoeditor.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vcamera.internal.EditorUtils;
import com.gardario.android.anywhere.R;

/**
 * Tabs choosing what the style seek bar adjusts: 0 transparency, 1 stroke, 2 background. The
 * chosen tab is bold.
 */
public class AdjustTextTypeLayout extends LinearLayout {

    private static final int[] TAB_NAMES = new int[]{R.string.video_editor_edit_text_view_transparency,
            R.string.video_editor_edit_text_view_stroke, R.string.video_editor_edit_text_view_background};

    private OnTabChangeListener listener;

    public AdjustTextTypeLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = EditorUtils.dpToPxWithContext(context, 12);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(TAB_NAMES[i]);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(v -> {
                markSelected(position);
                if (listener != null) {
                    listener.onTabSelected(position, tab.getText().toString());
                }
            });
            addView(tab);
        }
        markSelected(0);
    }

    private void markSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(Typeface.defaultFromStyle(i == position ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    /**
     * Back to the first tab, reported through onDefaultSelected.
     */
    public void selectDefault() {
        markSelected(0);
        if (listener != null) {
            listener.onDefaultSelected();
        }
    }

    public void setOnTouchAdjustTextType(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTabChangeListener {
        void onDefaultSelected();

        void onTabSelected(int position, String name);
    }
}
