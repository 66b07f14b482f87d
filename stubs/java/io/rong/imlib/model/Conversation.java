// Stand-in for RongCloud IM's Conversation: a private chat with one other user.
package io.rong.imlib.model;

/**
 * Lacks the real class's conversation type and latest message.
 */
public class Conversation {
    private final String targetId;
    private String conversationTitle;
    private int unreadMessageCount;

    public Conversation(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
