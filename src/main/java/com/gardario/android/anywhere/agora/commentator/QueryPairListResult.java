package com.gardario.android.anywhere.agora.commentator;

public class QueryPairListResult {
}
