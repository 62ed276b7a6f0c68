/*
 * Shows an authentication guide page for an account type. YouTube gets an automatic or a manual
 * guide, chosen by guideType; Twitter gets its own guide; other types show only the title. Each
 * guide lives in a ViewStub that is inflated the first time it is needed and reused afterwards,
 * and the two YouTube variants hide each other. The guide is chosen in onHidden, and the cancel
 * button resets the holder and reports it finished to its listener.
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
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;

public class TvuGuideViewHolder extends BaseMediaStreamSettingViewHolder {
    /**
     * A guideType of 0 picks the automatic YouTube guide; any other value, not only 1, picks the
     * manual one.
     */
    private final int DEFAULT_MODE = 0;
    private final int MANUAL_MODE = 1;
    private int guideType;

    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;

    @BindView(R.id.ppstream_youtube_guide_auto)
    ViewStub mYouTubeGuideAuto;
    /**
     * Caches the inflated stub. A ViewStub can be inflated only once, so later shows reuse this
     * view; the other two cached views follow the same rule.
     */
    private View youTubeAutoGuideView;

    @BindView(R.id.ppstream_youtube_guide_manual)
    ViewStub mYouTubeGuideManual;
    private View youTubeManualGuideView;

    @BindView(R.id.ppstream_twitter_guide)
    ViewStub mTwitterGuide;
    private View twitterGuideView;

    public TvuGuideViewHolder(Context context, AccountManagerFactory.AccountType type) {
        // Defaults to DEFAULT_MODE (0), the automatic guide.
        this(context, 0, type);
    }

    public TvuGuideViewHolder(@NonNull Context context, int guideType, AccountManagerFactory.AccountType type) {
        super(context, context.getString(R.string.str_ppstream_authenticate_guide), type);
        this.guideType = guideType;
    }

    @Override
    protected int getHeaderLayout() {
        return 0;
    }

    @Override
    protected int getFooterLayout() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_youtube_guide;
    }

    @Override
    protected void inflateView() {
        super.inflateView();
        mTvTitle.setText(title);
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // The guide is picked again on every onHidden call.
        if (accountType == AccountManagerFactory.AccountType.YouTube) {
            showYouTubeGuide();
        } else if (accountType == AccountManagerFactory.AccountType.Twitter) {
            showTwitterGuide();
        }
    }

    /**
     * Only stores the value; the visible YouTube guide changes the next time onHidden runs.
     */
    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    private void showYouTubeGuide() {
        // Shows the chosen YouTube guide scrolled back to the top and hides the other variant if
        // it was inflated earlier; a variant that was never inflated needs no hiding.
        if (this.guideType == DEFAULT_MODE) {
            if (youTubeAutoGuideView == null) {
                youTubeAutoGuideView = mYouTubeGuideAuto.inflate();
            }
            youTubeAutoGuideView.setVisibility(View.VISIBLE);
            ScrollView mScrollView = youTubeAutoGuideView.findViewById(R.id.scroll_view);
            if (null != mScrollView) {
                mScrollView.scrollTo(0, 0);
            }
            if (youTubeManualGuideView != null) {
                youTubeManualGuideView.setVisibility(View.GONE);
            }
        } else {
            if (youTubeManualGuideView == null) {
                youTubeManualGuideView = mYouTubeGuideManual.inflate();
            }
            youTubeManualGuideView.setVisibility(View.VISIBLE);
            ScrollView mScrollView = youTubeManualGuideView.findViewById(R.id.scroll_view);
            if (null != mScrollView) {
                mScrollView.scrollTo(0, 0);
            }
            if (youTubeAutoGuideView != null) {
                youTubeAutoGuideView.setVisibility(View.GONE);
            }
        }
    }

    private void showTwitterGuide() {
        if (twitterGuideView == null) {
            twitterGuideView = mTwitterGuide.inflate();
        }
        twitterGuideView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_cancel)
    public void onClick() {
        onReset();
        listener.onFinished(this);
    }
}
