/*
 * Gets a chat token for a room from the party API and logs in to the chat store with it. The local
 * uid and room id go in the request body, and the call runs asynchronously through Retrofit's
 * enqueue. The listener gets onComplete only after a successful login; an HTTP failure, a missing
 * body, a non-success error code or a failed login each lead to onError with a message.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.RequestTokenBody;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenRequester2 {

    /**
     * Each path through requestToken ends in one call to this listener, either onError or
     * onComplete.
     */
    private ErrorListener callback;

    public TokenRequester2(@NonNull ErrorListener callback) {
        this.callback = callback;
    }

    public void requestToken(String roomId) {
        int uid = AgoraManager.getInstance().getLocalUid();

        AppContext.getInstance().getPartyApi()
                .getChatToken(AppContext.getInstance().getPartyPath(), new RequestTokenBody(roomId, uid))
                .enqueue(new Callback<HttpResponse<String>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<String>> call, Response<HttpResponse<String>> response) {
                        HttpResponse<String> responseBody = response.body();
                        // Retrofit returns a null body for unsuccessful HTTP responses, so the
                        // HTTP status message is reported instead.
                        if (responseBody == null) {
                            callback.onError(response.message());
                        } else {
                            String errorCode = responseBody.getErrorCode();
                            String errorInfo = responseBody.getErrorInfo();
                            String token = responseBody.getResult();

                            // Comparing from the constant makes a null error code count as a
                            // failure instead of throwing.
                            if (!"0x0".equals(errorCode)) {
                                callback.onError(errorInfo);
                            } else {
                                LocalChatStore.getInstance().login(token, new ResultCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        callback.onComplete();
                                    }

                                    @Override
                                    public void onFailure(ErrorInfo errorInfo) {
                                        // The message joins the error code's name and the reason
                                        // with ", ".
                                        callback.onError(RtmConstants.RtmErrorCode.getValue(errorInfo.getErrorCode()) + ", " + errorInfo.getErrorReason());
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<String>> call, Throwable t) {
                        // Covers network and conversion failures; the throwable's message can be
                        // null.
                        callback.onError(t.getMessage());
                    }
                });
    }

}
