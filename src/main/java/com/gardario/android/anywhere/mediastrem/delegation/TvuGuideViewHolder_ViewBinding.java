/*
 * Butterknife binding for TvuGuideViewHolder. The constructor assigns the title view and the three
 * guide ViewStubs to the holder's fields and routes cancel-button clicks to its onClick; unbind
 * clears them again. Unlike the SRT binding, it implements Unbinder directly and has no base
 * binding to call.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class TvuGuideViewHolder_ViewBinding implements Unbinder {
    private TvuGuideViewHolder target;

    /**
     * The cancel button is bound only as a click target, with no field in the holder, so this
     * reference is what unbind uses to detach it.
     */
    private View view1;

    @UiThread
    public TvuGuideViewHolder_ViewBinding(final TvuGuideViewHolder target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
        target.mYouTubeGuideAuto = Utils.findRequiredViewAsType(source, R.id.ppstream_youtube_guide_auto, "field 'mYouTubeGuideAuto'", ViewStub.class);
        target.mYouTubeGuideManual = Utils.findRequiredViewAsType(source, R.id.ppstream_youtube_guide_manual, "field 'mYouTubeGuideManual'", ViewStub.class);
        target.mTwitterGuide = Utils.findRequiredViewAsType(source, R.id.ppstream_twitter_guide, "field 'mTwitterGuide'", ViewStub.class);
        view1 = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TvuGuideViewHolder target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mYouTubeGuideAuto = null;
        target.mYouTubeGuideManual = null;
        target.mTwitterGuide = null;

        view1.setOnClickListener(null);
        view1 = null;
    }
}
