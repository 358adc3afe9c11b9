package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

/** A web search site offered as a search tab; {key} in searchUrl is replaced by the keyword. */
public class WebSearchConfig {
    public static class Site {
        @SerializedName("name")
        private String name;
        @SerializedName("searchUrl")
        private String searchUrl;
        @SerializedName("encode")
        private boolean encode;

        public String getName() {
            return name;
        }

        public String getSearchUrl() {
            return searchUrl;
        }

        public boolean isEncode() {
            return encode;
        }
    }
}
