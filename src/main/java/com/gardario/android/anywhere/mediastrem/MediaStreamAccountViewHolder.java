package com.gardario.android.anywhere.mediastrem;

import android.content.Context;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.delegation.BaseAccountDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.FacebookDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.HLSDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.InstagramDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.IsspAccountDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.KuaishouDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.OtherDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.ProMPEGDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.SRTDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.TwitchDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.TwitterDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.VimeoDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.YizhiboDelegate;
import com.gardario.android.anywhere.mediastrem.delegation.YouTubeDelegate;

/**
 * Page that adds or edits one stream destination. The editor of the account type, a delegate
 * from mediastrem.delegation, supplies the view and does the work; this page hands it the edit
 * type, the account data and the page events. The delegate closes this page when it is done.
 */
public class MediaStreamAccountViewHolder extends BaseMediaStreamSettingViewHolder {
    public enum EditType {
        ADD,
        UPDATE,
        UPDATE_AND_LIVE
    }

    private BaseAccountDelegate delegate;

    public MediaStreamAccountViewHolder(Context context, AccountManagerFactory.AccountType accountType) {
        super(context, context.getString(R.string.str_ppstream_title_default), accountType);
        this.currentTag = HolderTAG.ACCOUNT_DETAIL;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getHeaderLayout() {
        return 0;
    }

    @Override
    protected int getFooterLayout() {
        return 0;
    }

    /**
     * Runs from the base constructor: the delegate's view is this page's view.
     */
    @Override
    protected void inflateView() {
        delegate = createDelegate(accountType);
        rootView = delegate.getView();
    }

    private BaseAccountDelegate createDelegate(AccountManagerFactory.AccountType type) {
        switch (type) {
            case Facebook:
                return new FacebookDelegate(context, this);
            case YouTube:
                return new YouTubeDelegate(context, this);
            case Twitch:
                return new TwitchDelegate(context, this);
            case Twitter:
                return new TwitterDelegate(context, this);
            case Instagram:
                return new InstagramDelegate(context, this);
            case YiZhiBo:
                return new YizhiboDelegate(context, this);
            case KuaiShou:
                return new KuaishouDelegate(context, this);
            case Vimeo:
                return new VimeoDelegate(context, this);
            case SRT:
                return new SRTDelegate(context, this);
            case HLS:
                return new HLSDelegate(context, this);
            case PROMPEG:
                return new ProMPEGDelegate(context, this);
            case ISSP:
                return new IsspAccountDelegate(context, this);
            default:
                return new OtherDelegate(context, this);
        }
    }

    @Override
    public void setListener(Listener listener) {
        super.setListener(listener);
        delegate.setListener(listener);
    }

    public void setEditType(EditType editType) {
        delegate.setEditType(editType);
    }

    /**
     * The stored account to edit: its id for producer outputs, its JSON for media accounts.
     */
    public void setAccountData(String data) {
        delegate.onDataReceived(data);
    }

    @Override
    protected void onReset() {
        delegate.onReset();
    }

    @Override
    protected void onShown() {
        delegate.onShown();
    }

    @Override
    protected void onHidden() {
        delegate.onHidden();
    }
}
