// Stand-in for io.rong.imlib.model.Conversation (Rong IMLib 2.x): a conversation of the in-memory chat service in
// RongIMClient, read from its last message.
package io.rong.imlib.model;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private Message latest;
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public void add(Message message) {
        latest = message;
    }

    public void addUnread() {
        unreadMessageCount++;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return latest == null ? null : latest.getSenderUserId();
    }

    /** The service keeps no user names; the sender is known by its id. */
    public String getSenderUserName() {
        return getSenderUserId();
    }

    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
