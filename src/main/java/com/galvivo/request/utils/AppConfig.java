/*
 * Holds app-wide defaults and derived settings. Static fields carry built-in values, several of
 * them as JSON strings that getter methods parse through JsonParser on every call, and other
 * getters build fresh lists or objects in code. getHomeTabs and isStyleEnabled prefer values from
 * ConfigManager and fall back to built-in defaults when the remote key is missing.
 * Screen-dependent values such as span counts are instance methods reached through getInstance.
 * They read the current Android Configuration from AppContext on each call, so they follow the
 * device rather than any cached state.
 */
package com.galvivo.request.utils;

import android.content.res.Configuration;

import com.galvivo.request.net.data.ConfigRoomPluginInfo;
import com.galvivo.request.net.data.DownloadConfig;
import com.galvivo.request.net.data.FunctionConfig;
import com.galvivo.request.net.data.HomeTabResp;
import com.galvivo.request.net.data.PlayLimit;
import com.galvivo.request.net.data.SearchEngine;
import com.galvivo.request.net.data.VipLevel;
import com.galvivo.request.net.data.WebSite;

import app.utils.AppContext;
import app.utils.ConfigManager;
import app.utils.FlavorConfig;
import app.net.HostManager;
import app.utils.JsonParser;
import app.utils.DeviceInfo;
import app.store.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    public static String emptyString = "";

    public static int bufferSize = 64000;
    /**
     * 角色说明规则URL
     */
    public static String userRoleUrl = HostManager.getInstance().getBaseUrl() + "/static/user_role_v2.html";
    public static String downloadBaseUrl = "http://download.host.example:8081/";
    /**
     * Pipe-joined list of four tracker announce addresses, with an http and a udp entry for each
     * of two hosts.
     */
    public static String trackerUrls = "http://tk1.tracker.example:8160/announce|udp://tk1.tracker.example:8160/announce|http://tk2.tracker.example:8160/announce|udp://tk2.tracker.example:8160/announce";
    public static String promptDialogJson = "{\"dialogContent\":\"官方提示\",\"dialogTitle\":\"提示\",\"dialogOpen\":0,\"dialogType\":0,\"btnUrl\":\"./static/index.html\",\"btnText\":\"点击邀请\"}";
    /**
     * Three VIP tiers as a JSON array ordered by roleType 0, 1 and 2, each with a limit and a
     * signReward; getVipLevels parses it.
     */
    public static String vipLevelsJson = "[{\"name\":\"初级会员\",\"roleType\":0,\"limit\":10,\"signReward\":4},{\"name\":\"中级会员\",\"roleType\":1,\"limit\":100,\"signReward\":8},{\"name\":\"终极会员\",\"roleType\":2,\"limit\":200,\"signReward\":20}]";
    /**
     * Play and download limits for normal and VIP users; getPlayLimit turns them into a new
     * PlayLimit on every call.
     */
    public static String playLimitJson = "{ \"normalPlay\": 1, \"normalDownload\": 1, \"vipPlay\": 2, \"vipDownload\": 2 }";
    /**
     * Like userRoleUrl above, this is evaluated once at class load, so it holds the device id
     * captured then as a one-element JSON array; a later change in HostManager or DeviceInfo is
     * not reflected.
     */
    public static String deviceIdsJson = "[\"" + DeviceInfo.getDeviceId() + "\"]";
    // 是否启用风格化
    private static int appStyle = -1;

    /**
     * Returns a new DownloadConfig on each call, so a caller can change it without affecting
     * others. The values are fixed: cache size 10240, connect timeout 60, retention days 30,
     * auto-start on, priority 0.
     */
    public static DownloadConfig createDownloadConfig() {
        DownloadConfig req = new DownloadConfig();
        req.setCacheSize(10240);
        req.setConnectTimeout(60);
        req.setRetentionDays(30);
        req.setAutoStart(true);
        req.setPriority(0);
        return req;
    }

    public static PlayLimit getPlayLimit() {
        return JsonParser.getInstance().fromJson(playLimitJson, PlayLimit.class);
    }

    /**
     * Three built-in engines whose URL templates carry a {keyword} placeholder. After construction
     * only the first entry also gets setState(1); the others keep what the constructor set.
     */
    public static List<SearchEngine> getDefaultSearchEngines() {
        List<SearchEngine> searchEngines = new ArrayList<>();
        searchEngines.add(new SearchEngine("BT蚂蚁", "http://www.bteat.com/search/{keyword}-first-asc-1", "", 1));
        searchEngines.add(new SearchEngine("宅男BT", "http://zhainanbt.co/{keyword}/1-0-0.html", "", 1));
        searchEngines.add(new SearchEngine("百度", "https://www.baidu.com/s?wd={keyword}", "", 1));
        searchEngines.get(0).setState(1);
        return searchEngines;
    }

    /**
     * Fallback used when no remote tab config exists: three tabs in the order f0, f7, f1, all
     * enabled, with only the first marked open.
     */
    private static List<FunctionConfig> getDefaultHomeTabs() {
        String defaultHomeTabs = "[" +
                "{\"name\":\"首页\",\"tag\":\"f0\",\"enable\":true,\"open\":true}," +
                "{\"name\":\"排行榜\",\"tag\":\"f7\",\"enable\":true,\"open\":false,\"obj\":\"0\"}," +
                "{\"name\":\"我的\",\"tag\":\"f1\",\"enable\":true,\"open\":false}" +
                "]";
        return JsonParser.getInstance().fromJsonList(defaultHomeTabs, FunctionConfig.class);
    }

    /**
     * Reads the config.home.tabs.v4 entry as a HomeTabResp and returns the built-in defaults when
     * it is absent. Otherwise each non-null section is appended in a fixed order (index, rank,
     * discover, discover2 to discover4, room, mine), so the server decides which tabs appear but
     * not their order.
     */
    public static List<FunctionConfig> getHomeTabs() {
        HomeTabResp configHomeTabs = ConfigManager.getInstance().getConfig("config.home.tabs.v4", HomeTabResp.class, null);
        if (configHomeTabs == null) {
            return getDefaultHomeTabs();
        }
        List<FunctionConfig> tabs = new ArrayList<>();
        if (configHomeTabs.getIndex() != null) {
            tabs.add(configHomeTabs.getIndex());
        }
        if (configHomeTabs.getRank() != null) {
            tabs.add(configHomeTabs.getRank());
        }
        if (configHomeTabs.getDiscover() != null) {
            tabs.add(configHomeTabs.getDiscover());
        }
        if (configHomeTabs.getDiscover2() != null) {
            tabs.add(configHomeTabs.getDiscover2());
        }
        if (configHomeTabs.getDiscover3() != null) {
            tabs.add(configHomeTabs.getDiscover3());
        }
        if (configHomeTabs.getDiscover4() != null) {
            tabs.add(configHomeTabs.getDiscover4());
        }
        // The room tab is added only when the server sends it and the watchTogether plugin info
        // stored in KeyValueStore exists and reports enable(); if either is missing, the tab is
        // dropped.
        if (configHomeTabs.getRoom() != null) {
            ConfigRoomPluginInfo roomPlugin = KeyValueStore.getInstance().get(ConfigRoomPluginInfo.class, "watchTogether");
            if (roomPlugin != null && roomPlugin.enable()) {
                tabs.add(configHomeTabs.getRoom());
            }
        }
        if (configHomeTabs.getMine() != null) {
            tabs.add(configHomeTabs.getMine());
        }
        // If the config exists but every section is null, the result is an empty list, not the
        // defaults.
        return tabs;
    }

    public static List<WebSite> getDefaultSites() {
        List<WebSite> sites = new ArrayList<>();
        sites.add(new WebSite("百度", "http://www.baidu.com", "", 1));
        sites.add(new WebSite("电影天堂", "https://www.dy2018.com", "", 1));
        sites.add(new WebSite("BT站", "https://btstation.com/", "", 1));
        sites.add(new WebSite("磁力猫", "https://www.cilimao.cc/", "", 1));
        sites.add(new WebSite("种子猫", "http://www.zhongzimao.com/", "", 1));
        sites.add(new WebSite("BT蚂蚁", "http://www.bteat.com", "", 1));
        sites.add(new WebSite("Cili5", "https://2.cilimm.com/", "", 1));
        sites.add(new WebSite("Monova", "https://monova.org/", "", 1));
        return sites;
    }

    /**
     * Parsed from deviceIdsJson, so with the field as built at class load the list holds a single
     * element.
     */
    public static List<String> getDeviceIdList() {
        return JsonParser.getInstance().fromJsonList(deviceIdsJson, String.class);
    }

    /**
     * All three values are below Short.MAX_VALUE (32767), so the casts keep them unchanged.
     */
    public static List<Short> getDefaultPorts() {
        List<Short> ports = new ArrayList<>();
        ports.add((short) 8777);
        ports.add((short) 7010);
        ports.add((short) 7020);
        return ports;
    }

    /**
     * Parsed anew from the public vipLevelsJson field on each call, so a change to that field
     * shows up in the next result.
     */
    public static List<VipLevel> getVipLevels() {
        return JsonParser.getInstance().fromJsonList(vipLevelsJson, VipLevel.class);
    }

    public static List<String> getRecommendedGenres() {
        List<String> genres = new ArrayList<>();
        genres.add("流浪星球");
        genres.add("风驰人生");
        genres.add("激情片");
        genres.add("日韩电影");
        return genres;
    }

    /**
     * Caches the style in appStyle, with -1 meaning not yet known. It takes config.app.style
     * first, then FlavorConfig.DEFAULT_STYLE if the config gives -1 or is missing. Only 1 counts
     * as enabled: for example, config 0 gives false and is cached, so later config changes are not
     * seen.
     */
    public static boolean isStyleEnabled() {
        if (appStyle == -1) {
            appStyle = ConfigManager.getInstance().getInt("config.app.style", -1);
        }
        // 没取到配置
        if (appStyle == -1) {
            // If DEFAULT_STYLE is itself -1, the cache never fills and the config is read again on
            // every call.
            appStyle = FlavorConfig.DEFAULT_STYLE;
        }
        return appStyle == 1;
    }

    /**
     * Created lazily by getInstance; the screen-related methods below are instance methods and are
     * reached through it.
     */
    private static AppConfig instance;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * smallestScreenWidthDp does not change with rotation, so a device is classed the same way in
     * portrait and landscape; 600dp and above counts as large.
     */
    public boolean isLargeScreen() {
        return AppContext.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Uses a phone count of 3, so the result is 3 on phones and 6 on large screens.
     */
    public int getSpanCount() {
        return getSpanCount(3);
    }

    /**
     * Clamps the phone column count to at least 1 and doubles it on large screens. For example, 3
     * gives 3 on a phone and 6 on a tablet, and 0 or a negative value becomes 1 or 2.
     */
    public int getSpanCount(int phoneSpanCount) {
        int count = Math.max(1, phoneSpanCount);
        return isLargeScreen() ? count * 2 : count;
    }

    /**
     * One column on phones, two on large screens.
     */
    public int getGridSpanCount() {
        return getSpanCount(1);
    }

    /**
     * Four columns on phones, eight on large screens.
     */
    public int getTagSpanCount() {
        return getSpanCount(4);
    }

    /**
     * Two columns on phones, four on large screens.
     */
    public int getTopicSpanCount() {
        return getSpanCount(2);
    }

    /**
     * Returns false when config.download.title.old is not set.
     */
    public boolean isShowOldTitle() {
        return ConfigManager.getInstance().getBoolean("config.download.title.old", false);
    }

    public static boolean isDarkMode() {
        int uiMode = AppContext.getContext().getResources().getConfiguration().uiMode;
        // Masking keeps only the night bits of uiMode, so other uiMode flags don't affect the
        // result; the night-undefined state counts as not dark.
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
