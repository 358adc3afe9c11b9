/*
 * Carries each home tab's page type, category type id, source bean and optional colourful header
 * inside a serializable PagerTag.
 */
package com.galvivo.module.home;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class HomePageData implements Serializable {
    public int pageType;
    public int typeId;
    public Object data;
    public Drawable colorfulHeader;
    /**
     * A mainColor of -1 is the default until a colour is set.
     */
    public int mainColor = -1;

    public HomePageData(int pageType) {
        // A type id of -1 means no category.
        this(pageType, -1);
    }
    public HomePageData(int pageType, int typeId) {
        this.pageType = pageType;
        this.typeId = typeId;
    }
    public static int PAGE_TYPE_CATEGORY = 1;
    public static int PAGE_TYPE_NORMAL = 2;
    public static int PAGE_TYPE_TOPIC = -1;
}
