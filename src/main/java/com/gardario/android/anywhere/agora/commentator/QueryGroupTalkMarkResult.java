package com.gardario.android.anywhere.agora.commentator;

public class QueryGroupTalkMarkResult {
    public static class GroupSettingsBean {
        public static class GroupMemberSettingsBean {
        }
    }
}
