/*
 * Gson model of a response whose "data" array is parsed into DataBean entries. Each entry has an
 * id, name, "des" text, background and cover image strings, a "uicon" string, a "url1" string and
 * an int status. DataBean is Serializable, so a single entry can be passed on by itself.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RespRoomWrapper {
    @SerializedName("data")
    private List<DataBean> list;

    public List<DataBean> getList() {
        return list;
    }

    /**
     * Only this entry class is Serializable; the wrapper is not, so pass entries rather than the
     * whole response.
     */
    public static class DataBean implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("des")
        private String des;
        @SerializedName("imgBg")
        private String imgBg;
        @SerializedName("imgCover")
        private String imgCover;
        @SerializedName("uicon")
        private String uicon;
        @SerializedName("url1")
        private String url1;
        @SerializedName("status")
        private int status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getImgBg() {
            return imgBg;
        }

        public String getImgCover() {
            return imgCover;
        }

        public String getUicon() {
            return uicon;
        }

        public String getUrl1() {
            return url1;
        }

        public int getStatus() {
            return status;
        }
    }
}
