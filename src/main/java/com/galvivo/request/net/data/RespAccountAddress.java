/*
 * Gson model of a saved account address as the server returns it: the same mark, name, number and
 * type keys that RequestAddress sends, plus an int id. It is Serializable, so Java serialization
 * can write it out.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RespAccountAddress implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("mark")
    private String mark;
    @SerializedName("name")
    private String name;
    @SerializedName("number")
    private String number;
    @SerializedName("type")
    private String type;

    public int getId() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}
