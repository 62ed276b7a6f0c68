/*
 * Shows a YouTube authentication guide in one of two modes, automatic (0) or manual (1). Each
 * mode's content sits in a ViewStub that is inflated on first use. guideMode comes from the
 * constructor or setGuideMode and is read only in showGuide, so a mode change takes effect the
 * next time the guide is shown. The cancel button dismisses the guide and reports the finish to
 * the listener.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;

public class YouTubeGuideViewHolder extends BaseMediaStreamSettingViewHolder {

    @BindView(R.id.ppstream_youtube_guide_auto)
    ViewStub mGuideAuto;

    @BindView(R.id.ppstream_youtube_guide_manual)
    ViewStub mGuideManual;

    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;

    private View autoGuideView;

    private View manualGuideView;

    private final int guideAutoMode = 0;

    private final int guideManualMode = 1;

    /**
     * Any value other than guideAutoMode, such as 1 or 7, shows the manual guide.
     */
    private int guideMode;

    public YouTubeGuideViewHolder(@NonNull Context context, int mode) {
        super(context, context.getString(R.string.str_ppstream_authenticate_guide));
        this.guideMode = mode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_youtube_guide;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvTitle.setText(title);
    }

    @Override
    protected void showGuide() {
        super.showGuide();
        if (guideMode == guideAutoMode) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on
            // later calls.
            if (autoGuideView == null) {
                autoGuideView = mGuideAuto.inflate();
            }

            autoGuideView.setVisibility(View.VISIBLE);
            ScrollView scrollView = autoGuideView.findViewById(R.id.scroll_view);
            if (scrollView != null) {
                // Each time the guide is shown, it starts again at the top.
                scrollView.scrollTo(0, 0);
            }

            // The other guide is hidden only if it has already been inflated; a stub that has not
            // been inflated shows nothing anyway.
            if (manualGuideView == null) {
                return;
            }
            manualGuideView.setVisibility(View.GONE);
        } else {
            if (manualGuideView == null) {
                manualGuideView = mGuideManual.inflate();
            }

            manualGuideView.setVisibility(View.VISIBLE);
            ScrollView scrollView = manualGuideView.findViewById(R.id.scroll_view);
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }

            if (autoGuideView == null) {
                return;
            }
            autoGuideView.setVisibility(View.GONE);
        }
    }

    public void setGuideMode(int mode) {
        this.guideMode = mode;
    }

    @OnClick(R.id.tv_cancel)
    public void onClick() {
        // The guide is dismissed before the listener is told, and the listener receives this
        // holder.
        dismissGuide();
        listener.onFinished(this);
    }
}
