/*
 * Gson-mapped category config: the list holds CateBean entries. Each bean keeps the server values
 * as raw ints and strings, while its boolean helpers turn the int flags into answers, with 1
 * meaning on. enableFooterView combines the footer text with the nested sections. getBannerRate
 * derives a ratio from height and width.
 */
package com.galvivo.request.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * 配置 - 菜单分类参数设置
 */

public class ConfigCateList extends ArrayList<ConfigCateList.CateBean> {

    /**
     * Serializable, so every non-transient field's runtime type, including the list elements of
     * bannerList and sections, must be Serializable too or writing the bean fails.
     */
    public static class CateBean implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("typeId")
        public int typeId;
        @SerializedName("state")
        public int state;
        @SerializedName("mode")
        public int mode;
        @SerializedName("displayOrder")
        public int displayOrder;
        @SerializedName("columnCount")
        public int columnCount;
        @SerializedName("coverAlignment")
        public String coverAlignment; //封面的对齐方式
        @SerializedName("autoPlay")
        private int autoPlay; //1为开启，其它为关闭
        @SerializedName("borderRadius")
        private int borderRadius;
        @SerializedName("playInterval")
        private int playInterval;
        private String color;
        /**
         * height and width have no getters of their own and are read only together in
         * getBannerRate.
         */
        @SerializedName("height")
        private int height;
        @SerializedName("width")
        private int width;
        /**
         * Stays 1 when showType is absent from the JSON, because Gson builds this bean through its
         * no-arg constructor and so keeps the initializer; an explicit 0 or any other value makes
         * isHorBannerStyle false.
         */
        @SerializedName("showType")
        public int bannerShowType = 1;   //轮播图样式 1横
        /**
         * Null when the JSON has no carousels key; getBannerList hands back this same reference,
         * so callers must handle null.
         */
        @SerializedName("carousels")
        public ArrayList<ConfigIndexCarousel.ListBean> bannerList; //轮播数据
        @SerializedName("enableThemeColor")
        private int enableThemeColor;//是否启动主题颜色 1启用 0未启用

        @SerializedName("showCategory")
        public int showCategory;//分类标签 1 启用标签 0 关闭标签
        @SerializedName("showYear")
        public int showYear;
        @SerializedName("showRegion")
        public int showRegion;
        @SerializedName("showLanguage")
        public int showLanguage;
        @SerializedName("showRating")
        public int showRating;
        @SerializedName("showState")
        public int showState;
        @SerializedName("showDirector")
        public int showDirector; //导演
        @SerializedName("showStar")
        public int showStar; //演员
        @SerializedName("showVersion")
        public int showVersion; //版本
        @SerializedName("showRemarks")
        public int showRemarks; // 影片标签
        @SerializedName("showDecade")
        public int showDecade; // 年代
        @SerializedName("defaultDecadeDisplay")
        public int defaultDecadeDisplay; // 是否以编年体形式展示 0 否 1是

        @SerializedName("footerListText")
        public String footerListText; //底部跳转文案

        /**
         * Null when absent; enableFooterView looks into each entry's vod list to decide whether
         * the footer shows.
         */
        @SerializedName("sections")
        public java.util.ArrayList<SectionsCardInfo> sections;

        /**
         * Only state 1 counts; 0, which Gson leaves when state is absent, or any other number
         * reads as disabled.
         */
        public boolean enable() {
            return state == 1;
        }
        //启动主题颜色
        public boolean enableThemeColor() {
            return enableThemeColor == 1;
        }
        //是否启用底部入口
        public boolean enableFooterView() {
            // Without footer text there is nothing to link, so the sections are not checked.
            if (TextUtils.isEmpty(footerListText)) {
                return false;
            }
            // A null or empty sections list also means no footer.
            if (sections == null || sections.isEmpty()) {
                return false;
            }
            // Returns true at the first section whose vod list is non-null and non-empty; e.g.
            // sections [empty list, null list, 3 items] returns true on the third, while [empty
            // list, null list] falls through to false.
            for (SectionsCardInfo sectionsCardInfo : sections) {
                if (sectionsCardInfo.getVodList() != null && !sectionsCardInfo.getVodList().isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        public boolean autoPlay() {
            return autoPlay == 1;
        }

        //分类标签
        public boolean showCategory() {
            return showCategory == 1;
        }

        /**
         * Like showCategory, each show* helper below treats only 1 as on; the public int fields
         * they read can also be read or set directly without these checks.
         */
        public boolean showYear() {
            return showYear == 1;
        }

        public boolean showRegion() {
            return showRegion == 1;
        }

        public boolean showLanguage() {
            return showLanguage == 1;
        }

        public boolean showRating() {
            return showRating == 1;
        }

        public boolean showState() {
            return showState == 1;
        }

        public boolean showDirector() {
            return showDirector == 1;
        }

        public boolean showStar() {
            return showStar == 1;
        }

        public boolean showVersion() {
            return showVersion == 1;
        }

        public boolean showRemarks() {
            return showRemarks == 1;
        }

        public boolean showDecade() {
            return showDecade == 1;
        }

        public boolean defaultDecadeDisplay() {
            return defaultDecadeDisplay == 1;
        }

        //轮播图是否为横图样式
        public boolean isHorBannerStyle() {
            return bannerShowType == 1;
        }

        public ArrayList<ConfigIndexCarousel.ListBean> getBannerList() {
            return bannerList;
        }


        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getMode() {
            return mode;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public int getColumnCount() {
            return columnCount;
        }

        public String getCoverAlignment() {
            return coverAlignment;
        }

        public int getBorderRadius() {
            return borderRadius;
        }

        public int getPlayInterval() {
            return playInterval;
        }

        public String getColor() {
            return color;
        }

        /**
         * Height over width as a float; e.g. height 400 and width 1000 give 400 * 1.0f / 1000 =
         * 0.4. A zero height returns 0 before dividing; with a non-zero height and zero width the
         * float division yields Infinity rather than throwing.
         */
        public float getBannerRate() {
            return (height == 0)
                    ? (0f)                                                           //后台未配置
                    : (height * 1.0f / width);
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getTypeId() {
            return typeId;
        }

        /**
         * Turns a null or empty field into "", so callers need no null check; the field itself may
         * still be null.
         */
        public String getFooterListText() {
            return TextUtils.isEmpty(footerListText) ? "" : footerListText;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<SectionsCardInfo> getSections() {
            return sections;
        }
    }
}
