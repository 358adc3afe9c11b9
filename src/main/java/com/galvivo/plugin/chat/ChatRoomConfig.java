/*
 * Header data for a room's chat view, written through setters under one set of names and read
 * through getters under another: background comes back as getCoverUrl, icon as getAvatarUrl,
 * description as getSubtitle and name as getTitle.
 */
package com.galvivo.plugin.chat;

/** Describes a live room for the header of its chat view. */
public class ChatRoomConfig {

    private String background;
    private String icon;
    private String description;
    private String name;
    /** 0 = the live has ended. */
    private int status;

    public void setBackground(String background) {
        this.background = background;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored as given; only 0 has a meaning documented here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getCoverUrl() {
        return background;
    }

    public String getAvatarUrl() {
        return icon;
    }

    public String getSubtitle() {
        return description;
    }

    public String getTitle() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
