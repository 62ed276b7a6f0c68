/*
 * Binds the title text view, the two guide ViewStubs and the cancel button into a
 * YouTubeGuideViewHolder. It routes cancel clicks to onClick and, on unbind, clears the fields and
 * detaches the click listener.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.gardario.android.anywhere.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class YouTubeGuideViewHolder_ViewBinding implements Unbinder {
    private YouTubeGuideViewHolder target;

    private View cancelButton;

    @UiThread
    public YouTubeGuideViewHolder_ViewBinding(YouTubeGuideViewHolder target, View source) {
        this.target = target;

        // Each of these lookups throws if its view is missing or has the wrong type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
        target.mGuideAuto = Utils.findRequiredViewAsType(source, R.id.ppstream_youtube_guide_auto, "field 'mGuideAuto'", ViewStub.class);
        target.mGuideManual = Utils.findRequiredViewAsType(source, R.id.ppstream_youtube_guide_manual, "field 'mGuideManual'", ViewStub.class);
        View view;

        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        // Keeps the button so that unbind can remove its click listener.
        cancelButton = view;
        // The debouncing listener suppresses a click that follows too soon after another one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        YouTubeGuideViewHolder target = this.target;
        // The first unbind nulls target, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mGuideAuto = null;
        target.mGuideManual = null;

        // Removing the listener stops the button from keeping a reference back to the holder.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
