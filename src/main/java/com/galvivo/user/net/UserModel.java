package com.galvivo.user.net;

import com.google.gson.annotations.SerializedName;

/** The signed-in user as the user API returns it and as it is cached, plus the password kept by "remember password". */
public class UserModel extends UserResp {
    @SerializedName("rememberPassword")
    private String rememberPassword;

    public String getRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(String rememberPassword) {
        this.rememberPassword = rememberPassword;
    }
}
