/*
 * Binds AdvancedSetting's annotated view fields from an inflated view and routes both button
 * clicks to its onClick. Required views cause Utils to throw if missing. The cancel button is
 * optional and is wired only when found. unbind clears the fields and listeners and may run only
 * once.
 */
package com.gardario.android.anywhere.mediastrem.component;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class AdvancedSetting_ViewBinding implements Unbinder {
    private AdvancedSetting target;

    /**
     * Kept so unbind can detach the listeners that hold a reference to the target.
     */
    private View applyView;
    private View cancelView;

    @UiThread
    public AdvancedSetting_ViewBinding(final AdvancedSetting target, View source) {
        this.target = target;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", AppCompatTextView.class);
        target.mGopSizeSpinner = Utils.findRequiredViewAsType(source, R.id.list_gop_size, "field 'mGopSizeSpinner'", Spinner.class);
        target.mAudioCodecSpinner = Utils.findRequiredViewAsType(source, R.id.list_audio_codec, "field 'mAudioCodecSpinner'", Spinner.class);
        target.mVideoCodecSpinner = Utils.findRequiredViewAsType(source, R.id.list_video_codec, "field 'mVideoCodecSpinner'", Spinner.class);
        target.mSubSampleSpinner = Utils.findRequiredViewAsType(source, R.id.list_chroma_subsample, "field 'mSubSampleSpinner'", Spinner.class);

        // Looked up as a plain view first because it doubles as a click source, then cast for the
        // mTvApply field.
        View view = Utils.findRequiredView(source, R.id.tv_apply, "field 'mTvApply'");
        target.mTvApply = Utils.castView(view, R.id.tv_apply, "field 'mTvApply'", AppCompatTextView.class);
        applyView = view;
        // Both buttons route through DebouncingOnClickListener to AdvancedSetting.onClick, which
        // switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // Looked up without the required check, matching @Optional on onClick; when absent,
        // cancelView stays null.
        View view1 = source.findViewById(R.id.tv_cancel);
        if (view1 != null) {
            cancelView = view1;
            cancelView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }
    }

    @CallSuper
    @Override
    public void unbind() {
        AdvancedSetting target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
        target.mGopSizeSpinner = null;
        target.mAudioCodecSpinner = null;
        target.mVideoCodecSpinner = null;
        target.mSubSampleSpinner = null;
        target.mTvApply = null;

        // Clearing the listener drops the anonymous class's reference to the target.
        applyView.setOnClickListener(null);
        applyView = null;

        if (cancelView != null) {
            cancelView.setOnClickListener(null);
            cancelView = null;
        }
    }
}
