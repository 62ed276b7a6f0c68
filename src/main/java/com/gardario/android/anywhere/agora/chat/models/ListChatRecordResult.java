package com.gardario.android.anywhere.agora.chat.models;

import java.util.List;

public class ListChatRecordResult {
    private List<ChatRecordBean> list;

    public List<ChatRecordBean> getList() {
        return list;
    }

    public static class ChatRecordBean {
        private int rtilCode;
        private String nickName;
        private String organization;
        private int role;
        private boolean existUnRead;

        public int getRtilCode() {
            return rtilCode;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOrganization() {
            return organization;
        }

        public int getRole() {
            return role;
        }

        public boolean isExistUnRead() {
            return existUnRead;
        }
    }
}
