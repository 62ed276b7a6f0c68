package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.ListChatMembersBody;
import com.gardario.android.anywhere.agora.chat.models.ListChatRecordResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the members this device has chatted with in the current party, each with its unread
 * flag, from the chat API.
 */
public class ChatMembersFetcher {
    private final ChatRecordCallback callback;

    public ChatMembersFetcher(@NonNull ChatRecordCallback callback) {
        this.callback = callback;
    }

    public void fetchChatMembers() {
        ListChatMembersBody body = new ListChatMembersBody();
        body.setPartyCode(AppContext.getInstance().getPartyCode());
        body.setRtilCode(AgoraManager.getInstance().getLocalUid());
        AppContext.getInstance().getPartyApi().listChatRecord(AppContext.getInstance().getPartyPath(), body).enqueue(
                new Callback<HttpResponse<ListChatRecordResult>>() {
                    @Override
                    public void onResponse(@NonNull Call<HttpResponse<ListChatRecordResult>> call,
                            @NonNull Response<HttpResponse<ListChatRecordResult>> response) {
                        HttpResponse<ListChatRecordResult> resp = response.body();
                        // With no body, for example on an HTTP error status, the response's status
                        // message is reported.
                        if (resp == null) {
                            callback.onChatRecordsError(response.message());
                            return;
                        }
                        if (!"0x0".equals(resp.getErrorCode())) {
                            callback.onChatRecordsError(resp.getErrorInfo());
                            return;
                        }
                        ListChatRecordResult result = resp.getResult();
                        List<ListChatRecordResult.ChatRecordBean> records = new ArrayList<>();
                        if (result != null && result.getList() != null) {
                            records.addAll(result.getList());
                        }
                        callback.onChatRecordsLoaded(records);
                    }

                    @Override
                    public void onFailure(@NonNull Call<HttpResponse<ListChatRecordResult>> call, @NonNull Throwable t) {
                        callback.onChatRecordsError(t.getMessage());
                    }
                });
    }
}
