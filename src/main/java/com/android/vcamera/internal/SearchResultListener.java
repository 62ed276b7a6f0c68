package com.android.vcamera.internal;

import com.gardario.android.anywhere.agora.chat.models.MemberBean;

import java.util.List;

/**
 * The outcome of an online-member search: the members found, or the error text.
 */
public interface SearchResultListener {
    void onSearchSuccess(List<MemberBean> members);

    void onSearchFailure(String errorInfo);
}
