/*
 * A base delegate for accounts whose settings stay hidden behind an authenticate button. A click
 * on the button registers a callback with the account type's handler and passes it an authorize
 * URL on the API host that carries a callback redirect. A returned code goes to
 * requestAccessToken, and an error message goes to onError5. When the auth-check subscription
 * starts, its consumer swaps the button for the main container on the main thread and shows the
 * checking message.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.vcamera.internal.AccountActivityHelper;
import com.android.vcamera.internal.ApiClient;
import com.android.vcamera.internal.ResultCallback4;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Base delegate for accounts that show an authenticate button first and
 * reveal the main settings container once authentication starts.
 */
public abstract class BaseAuthFirstDelegate extends BaseMediaAccountDelegate {

    /**
     * Path segment placed between the API base URL and the account name when building the sign-in
     * URLs.
     */
    private static final String MEDIA_PATH = "/uniformapi/media/3.1/tvucc-media/media/";

    /** Lazily created handler for posting to the main thread. */
    private Handler mainHandler;

    /**
     * Required by the binding, so the layout must contain this button and the main container.
     */
    @BindView(R.id.btn_main_authenticate)
    AppCompatButton mMainAuthenticateBtn;
    @BindView(R.id.main_container)
    Group mMainContainer;

    public BaseAuthFirstDelegate(Context context,
                                 String storageAccountKey,
                                 AccountManagerFactory.AccountType accountType,
                                 BaseMediaStreamSettingViewHolder streamSettingViewHolder) {
        super(context, storageAccountKey, accountType, streamSettingViewHolder);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    private void showContainerHideButton() {
        mMainAuthenticateBtn.setVisibility(View.INVISIBLE);
        mMainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * May run off the main thread, so the view swap is posted to the main looper. The handler is
     * created once, on the first off-thread call, and reused afterwards.
     */
    private void showCheckingState(Disposable disposable) throws Exception {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            showContainerHideButton();
        } else {
            if(mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(this::showContainerHideButton);
        }
        updateLoading(true, context.getString(R.string.str_ppstream_waiting_msg_checking));
    }

    @Override
    public void inflateView() {
        super.inflateView();
        // The advanced-settings image is optional in the layout, hence the null check; this kind
        // of account hides it.
        if(mImageAdvancedSetting != null) mImageAdvancedSetting.setVisibility(View.GONE);
    }

    @Override
    protected Consumer<? super Disposable> createAuthCheckConsumer() {
        // Runs when the auth check is subscribed, before any result arrives.
        return disposable -> showCheckingState(disposable);
    }

    /**
     * Invoked by the binding class when the authenticate button is clicked.
     */
    @OnClick({R.id.btn_main_authenticate})
    public void onClick() {
        onAuthenticateClick();
    }

    /**
     * Platforms signed in through a web page (Twitch, Kuaishou): the handler opens the sign-in
     * page on the API host and returns the code from its redirect, which requestAccessToken
     * exchanges for the token.
     */
    @Override
    protected void onAuthenticateClick() {
        AccountActivityHelper handler = AccountManagerFactory.getInstance().getHandler(accountType);
        handler.setListener(new ResultCallback4() {
            @Override
            public void onSuccess(String code) {
                requestAccessToken(code);
            }

            @Override
            public void onError(int code, String msg) {
                onError5(msg);
            }
        });
        // With base B and account name N, the handler receives B + MEDIA_PATH + N + "/authorize"
        // with a redirect_uri query of B + MEDIA_PATH + N + "/callback". appendQueryParameter
        // encodes that value.
        String apiUrl = ApiClient.getInstance().getApiUrl() + MEDIA_PATH + accountName;
        handler.notifyAccount(Uri.parse(apiUrl + "/authorize").buildUpon()
                .appendQueryParameter("redirect_uri", apiUrl + "/callback").build().toString());
    }

    /**
     * Does nothing by default; subclasses that exchange the code for a token override it.
     */
    protected void requestAccessToken(String code) {
    }
}
