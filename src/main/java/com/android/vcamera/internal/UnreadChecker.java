package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.ChannelUnReadResult;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.RequestTokenBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the chat API whether the current channel holds messages this device has not read. The
 * answer goes to onWarningState, a failure to onErrorMessage.
 */
public class UnreadChecker {
    private final CameraStatusListener listener;

    public UnreadChecker(@NonNull CameraStatusListener listener) {
        this.listener = listener;
    }

    public void fetchUnreadStatus() {
        RequestTokenBody body = new RequestTokenBody(AppContext.getInstance().getChannelId(),
                AgoraManager.getInstance().getLocalUid());
        AppContext.getInstance().getPartyApi().isChannelUnread(AppContext.getInstance().getPartyPath(), body).enqueue(
                new Callback<HttpResponse<ChannelUnReadResult>>() {
                    @Override
                    public void onResponse(@NonNull Call<HttpResponse<ChannelUnReadResult>> call,
                            @NonNull Response<HttpResponse<ChannelUnReadResult>> response) {
                        HttpResponse<ChannelUnReadResult> resp = response.body();
                        if (resp == null) {
                            listener.onErrorMessage(response.message());
                            return;
                        }
                        if (!"0x0".equals(resp.getErrorCode())) {
                            listener.onErrorMessage(resp.getErrorInfo());
                            return;
                        }
                        ChannelUnReadResult result = resp.getResult();
                        listener.onWarningState(result != null && result.isExistUnRead());
                    }

                    @Override
                    public void onFailure(@NonNull Call<HttpResponse<ChannelUnReadResult>> call, @NonNull Throwable t) {
                        listener.onErrorMessage(t.getMessage());
                    }
                });
    }
}
