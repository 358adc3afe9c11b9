/*
 * Gson bean for one account's balance; a missing "balance" key leaves 0.0.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {
    @SerializedName("balance")
    private double balance;

    public double getBalance() {
        return balance;
    }
}
