package com.gardario.android.anywhere.agora.commentator;

import java.util.List;

public class QueryGroupTalkMarkResult {
    private List<GroupSettingsBean> groupSettings;

    public List<GroupSettingsBean> getGroupSettings() {
        return groupSettings;
    }

    public static class GroupSettingsBean {
        private String partyCode;
        private List<GroupMemberSettingsBean> groupMemberSettings;

        public String getPartyCode() {
            return partyCode;
        }

        public List<GroupMemberSettingsBean> getGroupMemberSettings() {
            return groupMemberSettings;
        }

        public static class GroupMemberSettingsBean {
            private Integer rtilCode;
            private Integer talk;

            public Integer getRtilCode() {
                return rtilCode;
            }

            public Integer getTalk() {
                return talk;
            }
        }
    }
}
