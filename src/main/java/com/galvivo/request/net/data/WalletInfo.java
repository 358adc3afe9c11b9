/*
 * Gson model of a wallet summary: a float balance and three int counts (invite, remain and extra)
 * read from the same-named keys.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class WalletInfo {
    /**
     * A float holds about seven significant digits, so a sent 12345.67 is kept as 12345.669921875.
     */
    @SerializedName("balance")
    private float balance;
    @SerializedName("inviteCount")
    private int inviteCount;
    @SerializedName("remainCount")
    private int remainCount;
    @SerializedName("extraCount")
    private int extraCount;

    public float getBalance() {
        return balance;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getExtraCount() {
        return extraCount;
    }
}
