// Stand-in for RongCloud IM's Message: a private message, named by the conversation it belongs to.
package io.rong.imlib.model;

public class Message {
    private final String targetId;

    public Message(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
