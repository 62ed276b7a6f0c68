/*
 * Base for setting panels that make Rx network calls. Each instance takes the media API service
 * and base URL from the ApiClient singleton when it is built, and keeps a public list of
 * subscriptions that other code adds to. onReset disposes each one still active.
 */
package com.gardario.android.anywhere.mediastrem;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.ApiClient;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.StreamApiService2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractMediaStreamSettingViewHolder extends BaseMediaStreamSettingViewHolder {
    protected static final String TAG = "MediaStreamSettingViewHolder";
    /**
     * The list is not cleared by onReset, so entries that were already disposed stay in it and are
     * skipped on later resets by the isDisposed check.
     */
    public List<Disposable> disposables = new ArrayList<>();
    public StreamApiService2 streamApi = ApiClient.getInstance().getMediaApi();
    protected String baseUrl = ApiClient.getInstance().getBaseUrl();

    public AbstractMediaStreamSettingViewHolder(@NonNull Context context, String title) {
        this(context, title, AccountManagerFactory.AccountType.Default);
    }

    public AbstractMediaStreamSettingViewHolder(Context context, String title, AccountManagerFactory.AccountType type) {
        super(context, title, type);
    }

    @Override
    protected void onReset() {
        Logger4.error(TAG, "onCancel: ");
        // Uses an explicit iterator over the same list that callers append to.
        Iterator<Disposable> iterator = disposables.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
