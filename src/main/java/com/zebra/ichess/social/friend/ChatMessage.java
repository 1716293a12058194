/*
 * Holds one chat line: both user ids, a millisecond time, the text and the direction.
 */
package com.zebra.ichess.social.friend;

import com.zebra.ichess.util.ChessAppUtils;

/**
 * outgoing defaults to true, so a message counts as the user's own unless setOutgoing(false) is
 * called.
 */
public class ChatMessage {
    /**
     * For messages built by ChatEditorListener, ownerId is the local user's id and peerId the
     * friend's.
     */
    private int ownerId;
    private int peerId;
    private long time;
    private String content;
    private boolean outgoing = true;

    public long getTime() {
        return time;
    }

    public void setPeerId(int peerId) {
        this.peerId = peerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The stored text is the result of ChessAppUtils.maskNumbers, so getContent may return
     * something other than what was passed in.
     */
    public void setContent(String message) {
        this.content = ChessAppUtils.maskNumbers(message);
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public String getContent() {
        return this.content;
    }

    public int getPeerId() {
        return this.peerId;
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    public boolean isOutgoing() {
        return this.outgoing;
    }
}
