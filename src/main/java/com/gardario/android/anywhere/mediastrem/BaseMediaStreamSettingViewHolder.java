/*
 * Base for a view holder in the stream settings flow. The constructor inflates the subclass's
 * layout and binds its views with ButterKnife, and the holder then reports loading, completion and
 * cancellation to a Listener. Error results delivered through ResultCallback8 are turned into text
 * and posted as sticky popup messages whenever an event bus is present. The default listener
 * ignores every call, so a holder can report before setListener has been called.
 */
package com.gardario.android.anywhere.mediastrem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.ErrorMessageHelper;
import com.android.vcamera.internal.ResultCallback8;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.PopMessageView;

public abstract class BaseMediaStreamSettingViewHolder implements ResultCallback8 {
    public enum HolderTAG {
        NORMAL,
        MAIN_HOLDER,
        IMPORT_ACCOUNT,
        SOCIAL_MEDIA_ACCOUNT,
        ACCOUNT_DETAIL,
        PUSH_STREAM
    }

    /**
     * Callbacks for the container. KsRiskControlHolder calls onFinished with itself to close after
     * cancel and after a data error.
     */
    public interface Listener {
        void onAttached(BaseMediaStreamSettingViewHolder holder);

        void onSuccess();

        void onCancel();

        void onFinished(BaseMediaStreamSettingViewHolder holder);

        void onTagChanged(HolderTAG tag);

        void showLoading(String message);

        void hideLoading();
    }

    public Context context;
    protected String title;

    protected HolderTAG currentTag = HolderTAG.NORMAL;
    protected View rootView;
    /**
     * Thanks to this no-op default, listener is non-null unless setListener is given null.
     */
    protected Listener listener = new Listener() {
        @Override
        public void onAttached(BaseMediaStreamSettingViewHolder holder) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinished(BaseMediaStreamSettingViewHolder holder) {

        }

        @Override
        public void onTagChanged(HolderTAG tag) {

        }

        @Override
        public void showLoading(String message) {

        }

        @Override
        public void hideLoading() {

        }
    };

    protected final String noValue = "0x0";

    protected AccountManagerFactory.AccountType accountType;

    protected abstract int getLayoutId();

    protected abstract int getHeaderLayout();

    protected abstract int getFooterLayout();

    /**
     * The title defaults to a string resource and the account type to Default.
     */
    public BaseMediaStreamSettingViewHolder(@NonNull Context context) {
        this(context, context.getString(R.string.str_ppstream_title_default), AccountManagerFactory.AccountType.Default);
    }

    public BaseMediaStreamSettingViewHolder(@NonNull Context context, String title) {
        this(context, title, AccountManagerFactory.AccountType.Default);
    }

    /**
     * inflateView runs inside this constructor, before any subclass constructor body or field
     * initializer. Overrides of inflateView and getLayoutId must therefore rely only on fields set
     * above, such as title.
     */
    public BaseMediaStreamSettingViewHolder(Context context, String title, AccountManagerFactory.AccountType accountType) {
        this.context = context;
        this.title = title;
        this.accountType = accountType;
        inflateView();
    }

    public HolderTAG getTag() {
        return currentTag;
    }

    protected void onReset() {
    }

    protected void onShown() {

    }

    protected void onHidden() {

    }

    protected void onDataReceived(String data) {
    }

    public View getView() {
        return rootView;
    }

    protected void inflateView() {
        // With a null parent the view stays unattached, and the layout parameters of the layout's
        // root element are not applied here.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Uses the generic waiting message from resources.
     */
    protected void setLoading(boolean loading) {
        updateLoading(loading, context.getString(R.string.msg_waiting));
    }

    protected void updateLoading(boolean loading, String message) {
        if (loading) {
            listener.showLoading(message);
        } else {
            listener.hideLoading();
        }
    }

    /**
     * postSticky keeps the last message so a subscriber that registers later still receives it.
     * When there is no bus, the message is dropped.
     */
    @Override
    public void onResult(String errorCode, String errorInfo) {
        String msg = ErrorMessageHelper.resolveErrorMessage(errorCode, errorInfo);
        if(EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2(msg));
        }
    }

    /**
     * Subclasses also pass non-error notices through here, such as the saved-successfully message.
     */
    @Override
    public void onError5(String message) {
        if(EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2(message));
        }
    }
}
