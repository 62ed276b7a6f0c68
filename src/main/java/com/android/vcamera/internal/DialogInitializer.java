/*
 * Fetches the online members of the current party channel and reports them to a listener.
 * fetchOnlineMembers sends an asynchronous request with the party path and channel id from
 * AppContext. The callback turns a missing body, a non-success error code or a transport failure
 * into onSearchFailure. Otherwise it flattens the returned groups into MemberBean entries passed
 * to onSearchSuccess.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.ListOnlineMembers;
import com.gardario.android.anywhere.agora.chat.models.MemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogInitializer {
    /**
     * Receives one success or one failure callback per fetch.
     */
    private SearchResultListener listener;

    public DialogInitializer(@NonNull SearchResultListener listener) {
        this.listener = listener;
    }

    public void fetchOnlineMembers() {
        AppContext.getInstance().getPartyApi().getOnlinePartyMembers(AppContext.getInstance().getPartyPath(), AppContext.getInstance().getChannelId()).enqueue(new Callback<HttpResponse<HashMap<String, List<ListOnlineMembers>>>>() {
            @Override
            public void onResponse(Call<HttpResponse<HashMap<String, List<ListOnlineMembers>>>> call,
                                   Response<HttpResponse<HashMap<String, List<ListOnlineMembers>>>> response) {
                HttpResponse<HashMap<String, List<ListOnlineMembers>>> resp = response.body();
                // A null body, as Retrofit gives for a non-2xx status, is reported with the
                // response's status message.
                if (resp == null) {
                    DialogInitializer.this.listener.onSearchFailure(response.message());
                    return;
                }

                String errorCode = resp.getErrorCode();
                String errorInfo = resp.getErrorInfo();
                HashMap<String, List<ListOnlineMembers>> result = resp.getResult();

                // Only the code "0x0" counts as success; any other code, including null, reports
                // errorInfo.
                if (!"0x0".equals(errorCode)) {
                    DialogInitializer.this.listener.onSearchFailure(errorInfo);

                } else {
                    List<MemberBean> users = new ArrayList<>();
                    // A null or empty result still reports success, with an empty list.
                    if (result != null && result.size() > 0) {
                        // Map keys are ignored; all groups are merged into one list in HashMap
                        // iteration order, which is unspecified.
                        for (List<ListOnlineMembers> entry : result.values()) {
                            for (ListOnlineMembers member : entry) {
                                // skip role -1, members without a nickname and the AI assistant
                                if (member.getRole() != -1
                                        && !TextUtils.isEmpty(member.getNickName())
                                        && !AgoraManager.getInstance().isAiAssistantUid(member.getRtilCode())) {
                                    // The member id is the string form of getRtilCode, and the
                                    // last flag is always false.
                                    users.add(new MemberBean(String.valueOf(member.getRtilCode()), member.getNickName()
                                            , member.getOrganization(), member.getRole(), false));
                                }
                            }
                        }
                    }
                    DialogInitializer.this.listener.onSearchSuccess(users);
                }
            }

            @Override
            public void onFailure(Call<HttpResponse<HashMap<String, List<ListOnlineMembers>>>> call, Throwable t) {
                // Transport failures pass the throwable's message, which may be null.
                DialogInitializer.this.listener.onSearchFailure(t.getMessage());
            }
        });
    }

}
