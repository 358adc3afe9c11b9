package com.galvivo.adv.model;

/** One self-hosted ad of an ad group: an image with a link, or a slot filled by an ad SDK. */
public class AdvItemModel {

    /** adSource: the app's own image ad. */
    public static final int SOURCE_SELF = 0;
    /** adDevice: the ad is for iOS only. */
    public static final int DEVICE_IOS = 2;

    private int id;
    private String title;
    private String imageUrl;
    private String linkUrl;
    private int adSource;
    private boolean adOpen;
    private int adDevice;
    private int adPosition;
    private String adKey;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getAdSource() {
        return adSource;
    }

    public boolean isAdOpen() {
        return adOpen;
    }

    public int getAdDevice() {
        return adDevice;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }
}
