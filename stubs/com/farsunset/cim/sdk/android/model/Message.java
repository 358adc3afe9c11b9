// Stand-in for the CIM Android SDK 4.x (com.farsunset.cim.sdk.android): a message the server pushes.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;

/** A message pushed by the server: an action naming its kind, its content and extra (JSON text). */
public class Message implements Serializable {

    private long id;
    private String action;
    private String content;
    private String sender;
    private String receiver;
    private String extra;
    private String format;
    private String title;
    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", action=" + action + ", content=" + content + ", sender=" + sender
                + ", receiver=" + receiver + ", extra=" + extra + ", format=" + format + ", title=" + title
                + ", timestamp=" + timestamp + "}";
    }
}
