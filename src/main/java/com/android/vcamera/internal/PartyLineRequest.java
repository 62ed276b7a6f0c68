/*
 * Talks to a party-line service to find or create a party of type 16 and to end or delete a party.
 * sendPageRequest first runs an environment check; on success it saves AppContext's party path in
 * partyPatch, fetches one page of up to 999 parties, and either reports the code of a party whose
 * type is "16" or chains a create call whose response carries the new code. sendEndPartyLine sends
 * an end command through the party API from AppContext and only logs the outcome.
 * sendEndPartyRequest posts a JSON delete with OkHttp to the base URL from the CONFIGURATION
 * preferences, using the partyPatch saved by an earlier sendPageRequest; until then partyPatch is
 * empty. Results, errors and loading state reach the caller through the callback interfaces at the
 * end.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.agora.AgoraPartyJoiner;
import com.gardario.android.anywhere.agora.chat.models.EndPartyLineBody;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 页面createPartyRequest 操作
 */

public class PartyLineRequest {

    /**
     * Size of the single page sendPageRequest fetches, so at most 999 listed parties are checked
     * for a matching type.
     */
    public static final int PAGE_SIZE_MAX = 999;
    /**
     * Sent as partyType in the page query and as appType on creation, and matched as the string
     * "16" against each listed party's type.
     */
    public static final int PARTY_TYPE = 16; // 查询指定的partyType
    private static final String TAG = "CreatePartyLineRequest";

    public static final String SORT_FIELD = "createTime";
    public static final int PAGE_START = 1;
    /**
     * Used both as the page number of the query and as the type value of a newly created party.
     */
    public static final int PAGE_INDEX = 1;
    public static final int PAGE_STEP = 4;
    public static final int PAGE_COUNT_LIMIT = 16;
    /**
     * Used both as the platform and as the maximum people count when a party is created.
     */
    public static final int STATUS_FILTER = 4;

    /**
     * Content type for the delete request body, JSON encoded as UTF-8.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse(
            "application/json; charset=utf-8");
    public static boolean debugEnabled = false;

    /**
     * Party path saved when sendPageRequest's environment check succeeds; it starts empty and
     * fills the %s slot of the delete path.
     */
    private String partyPatch;
    private Context context;
    private LoadingHelper partyLineService;
    /**
     * Private preference store named CONFIGURATION, read only for the API base URL.
     */
    private PreferenceHelper config;

    public PartyLineRequest(Context context) {
        partyPatch = "";
        this.context = context;
        config = PreferenceHelper.getInstance("CONFIGURATION", Context.MODE_PRIVATE);
        partyLineService = new LoadingHelper(context);
    }

    /**
     * Error code that marks success; both the page response and the create response are compared
     * against it with equals.
     */
    protected final String successCode = "0x0";

    /**
     * Falls back to the built-in default URL when the preference is not set.
     */
    private String getApiUrl() {
        // UNIFORMAPI_URL
        return config.getString("UNIFORMAPI_URL", "https://api.vendor.example");
    }

    /**
     * Uses the party path AppContext holds at call time rather than partyPatch; the call runs on
     * the IO scheduler and the response or error is only logged on the main thread, so the caller
     * learns nothing of the outcome.
     */
    public void sendEndPartyLine(String partyCode) {
        EndPartyLineBody endPartyLineBody = new EndPartyLineBody();
        endPartyLineBody.setPartyCode(partyCode);
        String partyLinePatch = AppContext.getInstance().getPartyPath();

        Logger4.debug(TAG, "sendEndPartyLine = " + endPartyLineBody.toString() + "mPartyLinePatch = " + partyLinePatch);

        AppContext.getInstance()
                .getPartyApi()
                .sendEndPartyLineCommand(partyLinePatch, endPartyLineBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull HttpResponse<String> stringHttpResponse) {
                        String endPartyCode = stringHttpResponse.getResult();
                        String errorInfo = stringHttpResponse.getErrorInfo();
                        String errorCode = stringHttpResponse.getErrorCode();
                        Logger4.debug(TAG, "endPartyCode = " + endPartyCode + " " + errorInfo + " " + errorCode);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger4.error(TAG, "sendEndPartyLine error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * One %s slot for the party path, for example partyPatch "p1" gives
     * /uniformapi/p1/commonParty/delete.
     */
    private String deletePathFormat = "/uniformapi/%s/commonParty/delete";

    public void sendEndPartyRequest(String partyCode, EndPartyCallback callback) {
        // The code is placed between quotes in a one-element idList, for example "abc" gives
        // {"idList":["abc"]}.
        String body = "{\"idList\":[\"" + partyCode + "\"]}";
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, body);
        Logger4.debug(TAG, "sendEndPartyRequest: onResponse body = " + body + "   " + getApiUrl() + deletePathFormat + "  " + AppContext.getInstance().getPartyPath());
        // Formats with partyPatch from the last successful sendPageRequest, which can differ from
        // the AppContext path printed in the log above; before such a call it is empty, giving
        // /uniformapi//commonParty/delete.
        String deletePath = String.format(deletePathFormat, partyPatch);
        // FORCE_NETWORK makes OkHttp skip its cache, so every delete goes to the server.
        Request req = new Request.Builder()
                .url(getApiUrl() + deletePath)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(requestBody)
                .build();

        // enqueue runs the call asynchronously, so both callback methods, and therefore the
        // EndPartyCallback calls, run on an OkHttp worker thread rather than the caller's thread.
        Okhttp3Utils.getClient().newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger4.debug(TAG, "sendEndPartyRequest: onFailure " + e.getMessage());
                // Only the exception message is passed on, which can be null.
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String message = response.message().toString();
                // The body is read fully in both branches; only status 200 counts as success, and
                // any other status is reported as code:message, for example "404:Not Found".
                String res = response.body().string();
                if (code == 200) {
                    Logger4.debug(TAG, "sendEndPartyRequest: onResponse body = " + res);
                    callback.onSuccess();
                } else {
                    Logger4.debug(TAG, "sendEndPartyRequest: onResponse body = " + res);
                    callback.onError(code + ":" + message);
                }
            }
        });
    }

    // 查询或创建 partyline

    public void sendPageRequest(final PageCallback callback) {
        // The page query runs only after the environment check reports success; a failed check
        // forwards its error string straight to the callback without any onLoading calls.
        AgoraPartyJoiner.checkPartylineEnv(context, AppContext.getInstance().getEnvironment(), "", new Listener() {
            @Override
            public void onSuccess() {
                Logger4.debug(TAG, "sendPageRequest: = " + AppContext.getInstance().getPartyPath());
                // Saved here so a later sendEndPartyRequest builds its delete path from the same
                // party path.
                partyPatch = AppContext.getInstance().getPartyPath();
                // Asks for page 1 of up to 999 parties of type 16, sorted by createTime with an
                // empty sort direction.
                PageBody pageBody = new PageBody();
                pageBody.setPageNum(PAGE_INDEX);
                pageBody.setPageSize(PAGE_SIZE_MAX);
                pageBody.setPartyType(PARTY_TYPE);
                pageBody.setSortField(SORT_FIELD);
                pageBody.setSortDirection("");
                AppContext.getInstance()
                        .getPartyApi()
                        .getPartyPage(partyPatch, pageBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> {
                            callback.onLoading(true);
                        })
                        .flatMap(new Function<HttpResponse<PartyLinePageResult>, ObservableSource<HttpResponse<String>>>() {
                            @Override
                            public ObservableSource<HttpResponse<String>> apply(@NonNull HttpResponse<PartyLinePageResult> partyLinePageResultHttpResponse) throws Exception {
                                // A non-success page code is reported as errorCode:errorInfo and
                                // the chain then ends empty, so the Observer's onNext never runs
                                // and no party is created.
                                if (successCode.equals(partyLinePageResultHttpResponse.getErrorCode())) {
                                    PartyLinePageResult partyLinePageResult = partyLinePageResultHttpResponse.getResult();
                                    ArrayList<PartyLineBean> list = partyLinePageResult.getList();
                                    if (list == null) {
                                        // A missing list is treated as empty, so a party is created.
                                        list = new ArrayList<>();
                                    }
                                    // 已有指定partyType的party时直接返回其partyCode
                                    for (int i = 0; i < list.size(); i++) {
                                        // Types are compared as strings against "16"; the first
                                        // match wins, its code is reported from inside flatMap (a
                                        // null code becomes the text "null"), and the empty stream
                                        // skips creation.
                                        if (String.valueOf(PartyLineRequest.PARTY_TYPE).equals(list.get(i).getType())) {
                                            callback.onResult("" + list.get(i).getPartyCode());
                                            return Observable.empty();
                                        }
                                    }

                                    // A new party gets platform 4, app type 16, empty title and
                                    // description, type 1 and at most 4 people; the create
                                    // response then reaches onNext below.
                                    CreatePartyBody createPartyBody = new CreatePartyBody();
                                    createPartyBody.setPlatform(STATUS_FILTER);
                                    createPartyBody.setAppType(PARTY_TYPE);
                                    createPartyBody.setDesc("");
                                    createPartyBody.setTitle("");
                                    createPartyBody.setType(PAGE_INDEX);
                                    createPartyBody.setMaxPeopleCount(STATUS_FILTER);
                                    return AppContext.getInstance().getPartyApi().createCommonParty(partyPatch, createPartyBody);
                                } else {
                                    callback.onError(partyLinePageResultHttpResponse.getErrorCode() + ":" + partyLinePageResultHttpResponse.getErrorInfo());
                                    return Observable.empty();
                                }
                            }
                        }).doFinally(() -> {
                            callback.onLoading(false);
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HttpResponse<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull HttpResponse<String> objectHttpResponse) {
                                // Only a successful create response reports the new party code.
                                // Any other create response is reported through onError.
                                if (objectHttpResponse != null && successCode.equals(objectHttpResponse.getErrorCode())) {
                                    String result = objectHttpResponse.getResult();
                                    callback.onResult(result);
                                } else if (objectHttpResponse != null) {
                                    callback.onError(objectHttpResponse.getErrorCode() + ":" + objectHttpResponse.getErrorInfo());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // Errors here are logged and passed to the callback's onError,
                                // and doFinally still sends onLoading(false).
                                Logger4.debug(TAG, e.getMessage());
                                callback.onError(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onError(String error) {
                callback.onError(error);

            }
        });


    }

    /**
     * onResult receives a party code; onError receives errorCode:errorInfo, an exception message
     * or the environment check's error; onLoading gets true when the query is subscribed and false
     * when it ends.
     */
    public interface PageCallback {
        void onResult(String partyCode);

        void onError(String error);

        void onLoading(boolean isShow);
    }

    /**
     * Outcome of sendEndPartyRequest: onSuccess for status 200, otherwise onError with
     * code:message or the failure message.
     */
    public interface EndPartyCallback {
        void onSuccess();

        void onError(String error);
    }
}
