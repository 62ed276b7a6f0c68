package com.gardario.android.anywhere.ppstream.model;

import lombok.Data;

/**
 * Names one stored output destination by id, to read or delete its settings.
 */
@Data
public class QueryOutputDestInfoBody {
    private String id;
}
