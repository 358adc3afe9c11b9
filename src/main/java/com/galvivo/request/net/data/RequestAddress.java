/*
 * Outgoing Gson model of an account address. Callers fill mark, number, type and name through the
 * setters, and Gson writes them under the same keys. Under Gson's default settings, any field
 * still null is left out.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class RequestAddress {
    @SerializedName("mark")
    private String mark;
    @SerializedName("number")
    private String number;
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
