package com.zebra.ichess.social.friend;

import com.zebra.ichess.util.ChessAppUtils;

/**
 * read defaults to true, so a message counts as read unless setRead(false) is called.
 */
public class ChatMessage {
    private int senderId;
    private int receiverId;
    private long time;
    private String content;
    private boolean read = true;

    public long getTime() {
        return time;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * getContent returns the maskNumbers result, not the argument as passed.
     */
    public void setContent(String message) {
        this.content = ChessAppUtils.maskNumbers(message);
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getContent() {
        return this.content;
    }

    public int getReceiverId() {
        return this.receiverId;
    }

    public int getSenderId() {
        return this.senderId;
    }

    public boolean isRead() {
        return this.read;
    }
}
