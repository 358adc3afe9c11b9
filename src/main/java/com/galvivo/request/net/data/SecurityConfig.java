/*
 * Gson model of a notice: an enabled flag, a message text, a button text and a jump URL. A missing
 * "enabled" key reads as false.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class SecurityConfig {
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("messageText")
    private String messageText;
    @SerializedName("btnText")
    private String btnText;
    @SerializedName("jumpUrl")
    private String jumpUrl;

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
