/*
 * Gson model of one withdrawal record: account, bank, name, title, a long "createTime", the cash
 * amount as a string, two int codes "status" and "retStatus", and a "reject" text.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class WithdrawRecord {
    @SerializedName("account")
    private String account;
    @SerializedName("bank")
    private String bank;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("retStatus")
    private int retStatus;
    @SerializedName("reject")
    private String reject;
    @SerializedName("status")
    private int status;
    /**
     * Kept as text, so the amount is shown exactly as sent but must be parsed before any
     * arithmetic.
     */
    @SerializedName("cash")
    private String cash;

    public String getAccount() {
        return account;
    }

    public String getBank() {
        return bank;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getRetStatus() {
        return retStatus;
    }

    public String getReject() {
        return reject;
    }

    public int getStatus() {
        return status;
    }

    public String getCash() {
        return cash;
    }
}
