package com.galvivo.danmu.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The remote danmu source settings, read from the config item "app.config.danmu". */
public class DanmuNetConfig implements Serializable {
    /** True: the server fetches the third-party danmu itself (given exDanmuUrl); false: the app fetches them. */
    private boolean serverFetch;
    /** Prefix of the third-party danmu service; the episode's play URL is appended. */
    private String url;
    /** Seconds a third-party danmu response may be cached; 0 forces the network. */
    private int cacheTime;
    private ArrayList<String> colorList;
    /** The play sources whose episodes have third-party danmu. */
    private ArrayList<String> playGroup;
    private int danmuTimeIndex;
    private int danmuContentIndex = 4;
    private int danmuColorIndex = 2;

    public boolean getServerFetch() {
        return serverFetch;
    }

    public String getUrl() {
        return url;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public ArrayList<String> getColorList() {
        return colorList;
    }

    public ArrayList<String> getPlayGroup() {
        return playGroup;
    }

    public int getDanmuTimeIndex() {
        return danmuTimeIndex;
    }

    public int getDanmuContentIndex() {
        return danmuContentIndex;
    }

    public int getDanmuColorIndex() {
        return danmuColorIndex;
    }
}
