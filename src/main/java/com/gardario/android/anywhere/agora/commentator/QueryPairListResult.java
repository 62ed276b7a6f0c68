package com.gardario.android.anywhere.agora.commentator;

import java.util.List;

public class QueryPairListResult {
    private Integer id;
    private List<WSSubscribeChannelBean.Payload.Data.OnUpdatedPair.InputDatas> inputDatas;

    public Integer getId() {
        return id;
    }

    public List<WSSubscribeChannelBean.Payload.Data.OnUpdatedPair.InputDatas> getInputDatas() {
        return inputDatas;
    }
}
