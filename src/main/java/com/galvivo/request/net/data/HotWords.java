/*
 * Gson model holding the "words" string array; the list stays null when the key is missing.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotWords {
    @SerializedName("words")
    private List<String> words;

    public List<String> getWords() {
        return words;
    }
}
