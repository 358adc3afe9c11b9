/*
 * Reads filter menu options as comma-separated strings from JSON and, once init runs, exposes each
 * one as an array of options. The arrays are null until init is called and stay null for any
 * string that is null or empty.
 */
package com.galvivo.request.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FilterMenuInfo implements Serializable {
    /**
     * Read from the JSON key "movieClass"; the other keys match their field names without the
     * "vod" prefix.
     */
    @SerializedName("movieClass")
    private String vodClass;
    @SerializedName("area")
    private String vodArea;
    @SerializedName("lang")
    private String vodLang;
    @SerializedName("year")
    private String vodYear;
    @SerializedName("star")
    private String vodStar;
    @SerializedName("director")
    private String vodDirector;
    @SerializedName("state")
    private String vodState;
    @SerializedName("version")
    private String vodVersion;

    /**
     * Not read from JSON; only init fills these arrays.
     */
    private String[] arrClass;
    private String[] arrArea;
    private String[] arrLang;
    private String[] arrYear;
    private String[] arrStar;
    private String[] arrDirector;
    private String[] arrState;
    private String[] arrVersion;

    /**
     * Returns the internal array itself, so changes a caller makes to it are visible to every
     * other caller.
     */
    public String[] getArrArea() {
        return arrArea;
    }

    public String[] getArrClass() {
        return arrClass;
    }

    public String[] getArrDirector() {
        return arrDirector;
    }

    public String[] getArrLang() {
        return arrLang;
    }

    public String[] getArrStar() {
        return arrStar;
    }

    public String[] getArrState() {
        return arrState;
    }

    public String[] getArrVersion() {
        return arrVersion;
    }

    public String[] getArrYear() {
        return arrYear;
    }

    /**
     * Returns null, not an empty array, for a null or "" input, so callers must null-check each
     * getter.
     */
    private String[] format(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // String.split removes trailing empty items and does not trim: "a,b," gives ["a","b"],
        // "a,,b" gives ["a","","b"], and "a, b" keeps " b" with its leading space.
        return content.split(",");
    }

    /**
     * Must run after the JSON is parsed and before any getter is used; calling it again rebuilds
     * every array from the current strings.
     */
    public void init() {
        arrClass = format(vodClass);
        arrArea = format(vodArea);
        arrLang = format(vodLang);
        arrYear = format(vodYear);
        arrStar = format(vodStar);
        arrDirector = format(vodDirector);
        arrState = format(vodState);
        arrVersion = format(vodVersion);
    }
}
