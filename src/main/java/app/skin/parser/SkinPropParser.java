/*
 * Turns a skin description JSON into a SkinConfig. parseSkin reads the "pkg" string and a "theme"
 * object, takes one sub-object per page from it, and hands each to a page-specific parser. Every
 * page parser except the tab bar one first runs the shared base-page parse and then adds its own
 * keys. Each value goes through parseProp, which writes it into the SkinProp's key/value store and
 * also returns it for the typed field, so each field and its store entry get the same string.
 */
package app.skin.parser;

import app.log.AppLogger;

import app.skin.BasePageSkinProp;
import app.skin.HomePageSkinProp;
import app.skin.MinePageSkinProp;
import app.skin.PlayDetailPageSkinProp;
import app.skin.PointsPageSkinProp;
import app.skin.RankPageSkinProp;
import app.skin.config.SkinConfig;
import app.skin.tabbar.TabBarSkinProp;

import theme.SkinProp;

import app.utils.JsonUtils;

import app.utils.JsonParser;

import org.json.JSONObject;

public class SkinPropParser {

    /**
     * Reads the string under key and records it in store under that same JSON key, not under the
     * Java field name. It then returns the value so the caller can assign the typed field in one
     * expression. Example: for {"main_text_color":"#333333"} with key "main_text_color", the store
     * gets main_text_color -> "#333333" and the caller's field receives "#333333".
     */
    private static String parseProp(SkinProp store, JSONObject json, String key) {
        String value = JsonUtils.getString(json, key);
        store.putValue(key, value);
        return value;
    }

    /**
     * Fills the properties every page shares: status bar text mode, background alignment, fill,
     * gradient, image and colour, title and body text colours, and card, button, empty-state and
     * tab-header styling. The page-specific parsers call it first, so their own keys are applied
     * after these. prop must be non-null because its fields and store are written directly.
     */
    private static void parseDefaultPageSkinProp(JSONObject json, BasePageSkinProp prop) {
        // Logs the whole input object, so a page that goes through a subclass parser is logged
        // twice, once there and once here.
        AppLogger.log("SkinPropParser", "parseDefaultPageSkinProp=" + JsonParser.getInstance().toJson(json));
        prop.statusbarTextHueMode = parseProp(prop, json, "statusbar_text_hue_mode");
        prop.pageBgAlignMode = parseProp(prop, json, "page_bg_align_mode");
        prop.pageBgFillMode = parseProp(prop, json, "page_bg_fill_mode");

        // The four gradient values are read independently; nothing here checks the switch before
        // reading start, end or direction.
        prop.pageBgGradientSwitch = parseProp(prop, json, "page_bg_gradient_switch");
        prop.pageBgGradientStart = parseProp(prop, json, "page_bg_gradient_start");
        prop.pageBgGradientEnd = parseProp(prop, json, "page_bg_gradient_end");
        prop.pageBgGradientDirection = parseProp(prop, json, "page_bg_gradient_direction");

        // The JSON key is page_bg_img while the field is pageBgImgurl; the store keeps the JSON
        // key.
        prop.pageBgImgurl = parseProp(prop, json, "page_bg_img");
        prop.pageBgColor = parseProp(prop, json, "page_bg_color");

        prop.maintitleTextColor = parseProp(prop, json, "maintitle_text_color");
        prop.subtitleTextColor = parseProp(prop, json, "subtitle_text_color");

        prop.mainTextColor = parseProp(prop, json, "main_text_color");
        prop.subTextColor = parseProp(prop, json, "sub_text_color");
        prop.focousTextColor = parseProp(prop, json, "focous_text_color");

        prop.cardBgColor = parseProp(prop, json, "card_bg_color");
        prop.cardBgTextColor = parseProp(prop, json, "card_bg_text_color");

        prop.mainBtnColor = parseProp(prop, json, "main_btn_color");
        prop.noDataTextColor = parseProp(prop, json, "no_data_text_color");
        prop.noDataIconImg = parseProp(prop, json, "no_data_icon_img");

        prop.bottomFloatBgColor = parseProp(prop, json, "bottom_float_bg_color");

        prop.subBtnColor = parseProp(prop, json, "sub_btn_color");

        prop.headTabNormalTextColor = parseProp(prop, json, "head_tab_normal_text_color");
        prop.headTabSelectTextColor = parseProp(prop, json, "head_tab_select_text_color");

        prop.pageTitleDividerBgColor = parseProp(prop, json, "page_title_divider_bg_color");
    }

    /**
     * Home page: the shared properties, then search, history and download button images, search
     * and category-float text colours, the immersive gradient switch and the top search background
     * colour.
     */
    private static void parseHomePageSkinProp(JSONObject json, HomePageSkinProp prop) {
        AppLogger.log("SkinPropParser", "parseHomePageSkinProp=" + JsonParser.getInstance().toJson(json));
        SkinPropParser.parseDefaultPageSkinProp(json, prop);

        prop.searchBtnImgurl = parseProp(prop, json, "search_btn_img");
        prop.historyBtnImgurl = parseProp(prop, json, "history_btn_img");
        prop.downloadBtnImgurl = parseProp(prop, json, "download_btn_img");


        prop.searchTextColor = parseProp(prop, json, "search_text_color");
        prop.categoryFloatTextColor = parseProp(prop, json, "category_float_text_color");


        prop.immersiveGradientSwitch = parseProp(prop, json, "immersive_gradient_switch");
        prop.topSearchBgColor = parseProp(prop, json, "top_search_bg_color");


    }

    /**
     * Mine page: after the shared properties, reads the header and shortcut button images, the
     * points card background, text and button colours, and both ends of the VIP background
     * gradient.
     */
    private static void parseMinePageSkinProp(JSONObject json, MinePageSkinProp prop) {
        AppLogger.log("SkinPropParser", "parseMinePageSkinProp=" + JsonParser.getInstance().toJson(json));
        SkinPropParser.parseDefaultPageSkinProp(json, prop);

        prop.vipIconImg = parseProp(prop, json, "vip_icon_img");
        prop.downloadBtnImgurl = parseProp(prop, json, "download_btn_img");
        prop.scanBtnImgurl = parseProp(prop, json, "scan_btn_img");
        prop.messageBtnImgurl = parseProp(prop, json, "message_btn_img");
        prop.settingBtnImgurl = parseProp(prop, json, "setting_btn_img");

        prop.collectBtnImgurl = parseProp(prop, json, "collect_btn_img");
        prop.shareBtnImgurl = parseProp(prop, json, "share_btn_img");
        prop.feedbackBtnImgurl = parseProp(prop, json, "feedback_btn_img");

        prop.pointsCardBgImg = parseProp(prop, json, "points_card_bg_img");
        prop.nextBtnImg = parseProp(prop, json, "next_btn_img");
        prop.mineHistoryBtnImg = parseProp(prop, json, "mine_history_btn_img");


        prop.pointsCardTitleTextColor = parseProp(prop, json, "points_card_title_text_color");
        prop.pointsCardPointsTextColor = parseProp(prop, json, "points_card_points_text_color");
        prop.pointsCardBtnBgColor = parseProp(prop, json, "points_card_btn_bg_color");
        prop.pointsCardBtnTextColor = parseProp(prop, json, "points_card_btn_text_color");

        prop.vipBgGradientStart = parseProp(prop, json, "vip_bg_gradient_start");
        prop.vipBgGradientEnd = parseProp(prop, json, "vip_bg_gradient_end");
    }

    /**
     * Play detail page: after the shared properties, reads the danmu toggle images, the normal and
     * selected collect images, the share, download, casting and room buttons, the comment tab,
     * reply and input styling, and the divider colour.
     */
    private static void parsePlayDetailPageSkinProp(JSONObject json, PlayDetailPageSkinProp prop) {
        AppLogger.log("SkinPropParser", "parsePlayDetailPageSkinProp=" + JsonParser.getInstance().toJson(json));
        SkinPropParser.parseDefaultPageSkinProp(json, prop);

        prop.danmuOpenBtnImg = parseProp(prop, json, "danmu_open_btn_img");
        prop.danmuCloseBtnImg = parseProp(prop, json, "danmu_close_btn_img");

        prop.collectNormalBtnImg = parseProp(prop, json, "collect_normal_btn_img");
        prop.collectSelectBtnImg = parseProp(prop, json, "collect_select_btn_img");

        prop.shareBtnImg = parseProp(prop, json, "share_btn_img");
        prop.downloadBtnImg = parseProp(prop, json, "download_btn_img");
        prop.castingBtnImg = parseProp(prop, json, "casting_btn_img");
        prop.roomBtnImg = parseProp(prop, json, "room_btn_img");

        prop.danmuInputBgColor = parseProp(prop, json, "danmu_input_bg_color");
        prop.commentTabNormalBgColor = parseProp(prop, json, "comment_tab_normal_bg_color");
        prop.commentTabSelectBgColor = parseProp(prop, json, "comment_tab_select_bg_color");
        prop.commentReplyBgColor = parseProp(prop, json, "comment_reply_bg_color");

        prop.commentInputBgColor = parseProp(prop, json, "comment_input_bg_color");
        prop.commentInputIconImg = parseProp(prop, json, "comment_input_icon_img");

        prop.commentReplyNikenameTextColor = parseProp(prop, json, "comment_reply_nikename_text_color");

        prop.dividerBgColor = parseProp(prop, json, "divider_bg_color");
    }

    /**
     * Points page: the shared properties plus reward card styling. bottom_float_bg_color was
     * already read by the shared parse; this method reads it again from the same object and
     * reassigns both the field and the store entry.
     */
    private static void parsePointsPageSkinProp(JSONObject json, PointsPageSkinProp prop) {
        AppLogger.log("SkinPropParser", "parsePointsPageSkinProp=" + JsonParser.getInstance().toJson(json));
        SkinPropParser.parseDefaultPageSkinProp(json, prop);

        prop.rewardCardIconImg = parseProp(prop, json, "reward_card_icon_img");
        prop.numTextColor = parseProp(prop, json, "num_text_color");
        prop.rewardCardBtnBgColor = parseProp(prop, json, "reward_card_btn_bg_color");
        prop.rewardCardBtnTextColor = parseProp(prop, json, "reward_card_btn_text_color");
        prop.rewardCardSubTextColor = parseProp(prop, json, "reward_card_sub_text_color");
        prop.rewardCardBgColor = parseProp(prop, json, "reward_card_bg_color");
        prop.bottomFloatBgColor = parseProp(prop, json, "bottom_float_bg_color");
        prop.rewardIconImg = parseProp(prop, json, "reward_icon_img");
    }

    /**
     * Rank page: the shared properties plus tag button and tag text colours.
     */
    private static void parseRankPageSkinProp(JSONObject json, RankPageSkinProp prop) {
        AppLogger.log("SkinPropParser", "parseRankPageSkinProp=" + JsonParser.getInstance().toJson(json));
        SkinPropParser.parseDefaultPageSkinProp(json, prop);

        prop.tagBtnColor = parseProp(prop, json, "tag_btn_color");
        prop.tagTextColor = parseProp(prop, json, "tag_text_color");
    }

    /**
     * The tab bar skips the shared page parse. It reads only its own background colour, its normal
     * and selected text colours, and a normal/selected image pair for each of the five tabs: home,
     * discover, rank, room and mine.
     */
    private static void parseTabBarSkinProp(JSONObject json, TabBarSkinProp prop) {
        AppLogger.log("SkinPropParser", "parseTabBarSkinProp=" + JsonParser.getInstance().toJson(json));
        prop.pageBgColor = parseProp(prop, json, "page_bg_color");
        prop.normalTextColor = parseProp(prop, json, "normal_text_color");
        prop.selectTextColor = parseProp(prop, json, "select_text_color");

        prop.homeNormalBtnImg = parseProp(prop, json, "home_normal_btn_img");
        prop.homeSelectBtnImg = parseProp(prop, json, "home_select_btn_img");

        prop.discoverNormalBtnImg = parseProp(prop, json, "discover_normal_btn_img");
        prop.discoverSelectBtnImg = parseProp(prop, json, "discover_select_btn_img");

        prop.rankNormalBtnImg = parseProp(prop, json, "rank_normal_btn_img");
        prop.rankSelectBtnImg = parseProp(prop, json, "rank_select_btn_img");

        prop.roomNormalBtnImg = parseProp(prop, json, "room_normal_btn_img");
        prop.roomSelectBtnImg = parseProp(prop, json, "room_select_btn_img");

        prop.mineNormalBtnImg = parseProp(prop, json, "mine_normal_btn_img");
        prop.mineSelectBtnImg = parseProp(prop, json, "mine_select_btn_img");
    }

    /**
     * Builds a SkinConfig from the top-level object. pkg is a plain string, and theme holds one
     * object per page, keyed default, rank, room, home, mine, tabbar, detail and points. The page
     * objects on the new SkinConfig are filled in place, so they must be non-null.
     */
    public static SkinConfig parseSkin(JSONObject json) {
        SkinConfig skin = new SkinConfig();

        skin.pkg = JsonUtils.getString(json, "pkg");

        JSONObject theme = JsonUtils.getJsonObject(json, "theme");
        JSONObject theme_default = JsonUtils.getJsonObject(theme, "default");
        JSONObject theme_rank = JsonUtils.getJsonObject(theme, "rank");
        JSONObject theme_room = JsonUtils.getJsonObject(theme, "room");
        JSONObject theme_home = JsonUtils.getJsonObject(theme, "home");
        JSONObject theme_mine = JsonUtils.getJsonObject(theme, "mine");

        JSONObject theme_tabbar = JsonUtils.getJsonObject(theme, "tabbar");
        JSONObject theme_detail = JsonUtils.getJsonObject(theme, "detail");

        JSONObject theme_points = JsonUtils.getJsonObject(theme, "points");

        SkinPropParser.parseDefaultPageSkinProp(theme_default, skin.defaultSkin);
        SkinPropParser.parseRankPageSkinProp(theme_rank, skin.rankSkin);
        // Room has no page class of its own here: its object is parsed with only the shared
        // base-page keys into roomSkin.
        SkinPropParser.parseDefaultPageSkinProp(theme_room, skin.roomSkin);
        SkinPropParser.parseHomePageSkinProp(theme_home, skin.homeSkin);

        SkinPropParser.parseMinePageSkinProp(theme_mine, skin.mineSkin);
        SkinPropParser.parsePointsPageSkinProp(theme_points, skin.pointsSkin);
        SkinPropParser.parsePlayDetailPageSkinProp(theme_detail, skin.detailSkin);

        // The tab bar is parsed last and separately from the page objects.
        SkinPropParser.parseTabBarSkinProp(theme_tabbar, skin.tabBarSkin);

        return skin;
    }
}
