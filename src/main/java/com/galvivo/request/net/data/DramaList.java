/*
 * Holds only the nested DramaItem, a Gson bean for one favourite drama: its id, name, actor, area,
 * two type codes, year, rating and rating count, thumbnail path, and the id and add time of the
 * favourite record. DramaList itself declares no fields.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

/** A user's favourite dramas, as the favourites list returns them. */
public class DramaList {
    public static class DramaItem {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("actor")
        private String actor;
        @SerializedName("area")
        private String area;
        @SerializedName("cateType2")
        private int cateType2;
        @SerializedName("type")
        private int type;
        @SerializedName("year")
        private int year;
        /**
         * stars is a float and starsCount an int; missing keys leave 0 for both.
         */
        @SerializedName("stars")
        private float stars;
        @SerializedName("starsCount")
        private int starsCount;
        @SerializedName("thumbnailPath")
        private String thumbnailPath;
        /**
         * favoriteId and favoriteAddTime are their own values, apart from the drama's id.
         */
        @SerializedName("favoriteId")
        private int favoriteId;
        @SerializedName("favoriteAddTime")
        private long favoriteAddTime;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getActor() {
            return actor;
        }

        public String getArea() {
            return area;
        }

        public int getCateType2() {
            return cateType2;
        }

        public int getType() {
            return type;
        }

        public int getYear() {
            return year;
        }

        public float getStars() {
            return stars;
        }

        public int getStarsCount() {
            return starsCount;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public int getFavoriteId() {
            return favoriteId;
        }

        public long getFavoriteAddTime() {
            return favoriteAddTime;
        }
    }
}
