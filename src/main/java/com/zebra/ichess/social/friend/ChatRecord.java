/*
 * Plain holder for a record with an id, text content, an integer type and an extra string; type
 * can be set but has no getter here.
 */
package com.zebra.ichess.social.friend;

public class ChatRecord {
    private int id;
    private String content;
    private int type;
    private String extra;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
