package com.android.vcamera.internal;

import android.app.Application;
import android.content.Context;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What the party-line requests share: the party API service on the UNIFORMAPI_URL host, the
 * service path segment that picks the party-line environment, and the current party.
 */
public class AppContext {
    private static final String PARTY_PATH = "partyline";
    private static final String COMMENTATOR_PATH = "commentator";
    private static volatile AppContext instance;

    private PartyApi partyApi;
    /**
     * The base URL partyApi was built for; a changed UNIFORMAPI_URL builds a new service.
     */
    private String partyApiUrl;

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public static Application getApplication() {
        return BaseUtils.getApplication();
    }

    /**
     * The UNIFORMAPI_URL base, as the env check and the page request take it.
     */
    public String getEnvironment() {
        return PreferenceHelper.getInstance("CONFIGURATION", Context.MODE_PRIVATE)
                .getString("UNIFORMAPI_URL", getApplication().getString(R.string.release_url_uniformapi));
    }

    public synchronized PartyApi getPartyApi() {
        String url = getEnvironment();
        if (partyApi == null || !url.equals(partyApiUrl)) {
            // Retrofit needs the base URL to end with a slash; the API paths are absolute.
            partyApi = new Retrofit.Builder()
                    .baseUrl(url.endsWith("/") ? url : url + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(PartyApi.class);
            partyApiUrl = url;
        }
        return partyApi;
    }

    /**
     * "partyline" followed by the environment that the last env check stored under
     * AGORA_PARTY_ENV, as the join path has it.
     */
    public String getPartyPath() {
        return PARTY_PATH + getPartyEnv();
    }

    public String getCommentatorPath() {
        return COMMENTATOR_PATH + getPartyEnv();
    }

    private String getPartyEnv() {
        String env = PreferenceHelper.getInstance("CONFIGURATION", Context.MODE_PRIVATE)
                .getString("AGORA_PARTY_ENV", null);
        return env == null ? "" : env;
    }

    public String getPartyCode() {
        return AgoraManager.getInstance().getPartyCode();
    }

    public String getChannelId() {
        return AgoraManager.getInstance().getChannelName();
    }
}
