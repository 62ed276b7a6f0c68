/*
 * Request body for a paged channel-list query: Lombok @Data generates the accessors, and Gson
 * writes each field under its annotated JSON key.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * 查询频道列表 请求body
 */
@Data
public class QueryStreamListBody {

    @SerializedName("nickName")
    private String nickName;
    @SerializedName("targetId")
    private Long targetId;
    @SerializedName("secondType")
    private String secondType;
    @SerializedName("importType")
    private String importType;
    /**
     * Boxed paging fields can stay null, and Gson's default serializer then leaves them out of the
     * JSON.
     */
    @SerializedName("pageSize")
    private Integer pageSize;
    @SerializedName("pageNum")
    private Integer pageNum;
    @SerializedName("allUserIds")
    private List<String> allUserIds;
}
