package com.gardario.android.anywhere.agora.chat.models;

import java.util.List;

public class ListChatHistoryResult {
    private List<ChatHistoryBean> list;
    private boolean hasNextPage;

    public List<ChatHistoryBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public static class ChatHistoryBean {
        private int source;
        private String sourceNickName;
        private String message;
        private int role;
        private long timestamp;

        public int getSource() {
            return source;
        }

        public String getSourceNickName() {
            return sourceNickName;
        }

        public String getMessage() {
            return message;
        }

        public int getRole() {
            return role;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
