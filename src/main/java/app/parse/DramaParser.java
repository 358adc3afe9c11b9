/*
 * Turns drama protobuf messages into DramaBean objects by writing each message as a Gson
 * JsonObject under the bean's field names and then letting JsonParser build the bean. The same
 * bean type then feeds episode lookup: findVideo matches by source and episode, and findPlayVideo
 * matches a play record. loadLocal joins the drama cache, the play records and findPlayVideo on a
 * background thread. The rest are small helpers for number text, the category data stored in a
 * PagerTag, and a gradient built from a category's colour.
 */
package app.parse;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;

import com.base.model.proto.DramaProto;
import com.galvivo.module.home.HomePageData;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.ConfigIndexCarousel;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.views.fragment.PagerTag;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import app.db.model.VideoRecord;
import app.playrecord.PlayRecordManager;
import app.store.DramaCache;
import app.utils.JsonParser;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import thread.util.BackgroundExecutor;

/** Decodes the drama protos into DramaBean and holds the drama helpers the detail and list screens share. */
public class DramaParser {

    /**
     * Throws InvalidProtocolBufferException when the bytes are not a Drama message.
     */
    public static DramaBean parseDrama(ByteString data) throws InvalidProtocolBufferException {
        return toBean(DramaProto.Drama.parseFrom(data));
    }

    /**
     * Keeps the server's order; a list with no dramas gives an empty list.
     */
    public static ArrayList<DramaBean> parseDramaList(ByteString data) throws InvalidProtocolBufferException {
        ArrayList<DramaBean> list = new ArrayList<>();
        for (DramaProto.Drama drama : DramaProto.DramaList.parseFrom(data).getListList()) {
            list.add(toBean(drama));
        }
        return list;
    }

    /**
     * The JSON keys must match the DramaBean field names exactly, because a misspelt key is
     * silently left at the bean's default value; proto getters never return null, so unset scalars
     * arrive as 0, false or "".
     */
    private static DramaBean toBean(DramaProto.Drama d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.getId());
        o.addProperty("name", d.getName());
        o.addProperty("area", d.getArea());
        o.addProperty("brief", d.getBrief());
        // Without a cover message no "coverImage" key is written, so the bean's cover stays null
        // rather than holding an empty object.
        if (d.hasCoverImage()) {
            DramaProto.DramaCoverImage c = d.getCoverImage();
            JsonObject cover = new JsonObject();
            cover.addProperty("id", c.getId());
            cover.addProperty("path", c.getPath());
            cover.addProperty("thumbnailPath", c.getThumbnailPath());
            cover.addProperty("width", c.getWidth());
            cover.addProperty("height", c.getHeight());
            cover.addProperty("order", c.getOrder());
            cover.addProperty("select", c.getSelect());
            o.add("coverImage", cover);
        }
        o.addProperty("createTime", d.getCreateTime());
        o.addProperty("updateTime", d.getUpdateTime());
        o.addProperty("favoriteId", d.getFavoriteId());
        o.addProperty("favoriteAddTime", d.getFavoriteAddTime());
        o.addProperty("intro", d.getIntro());
        o.addProperty("isHot", d.getIsHot());
        o.addProperty("isSeason", d.getIsSeason());
        o.addProperty("isSerial", d.getIsSerial());
        o.addProperty("vip", d.getVip());
        o.addProperty("like", d.getLike());
        o.addProperty("stars", d.getStars());
        o.addProperty("starsCount", d.getStarsCount());
        o.addProperty("type", d.getType());
        o.addProperty("cateType1", d.getCateType1());
        o.addProperty("cateType2", d.getCateType2());
        o.addProperty("year", d.getYear());
        o.addProperty("keyword", d.getKeyword());
        o.addProperty("actor", d.getActor());
        o.addProperty("tag", d.getTag());
        o.addProperty("director", d.getDirector());
        o.addProperty("remark", d.getRemark());
        o.addProperty("isEnd", d.getIsEnd());
        o.addProperty("config", d.getConfig());
        o.addProperty("vodPubdate", d.getVodPubdate());
        o.add("videos", toVideos(d.getVideosList()));
        // Downloads have the same shape as videos, so one helper converts both lists.
        o.add("downloads", toVideos(d.getDownloadsList()));
        JsonArray likes = new JsonArray();
        for (DramaProto.DramaUserLike like : d.getUserLikesList()) {
            JsonObject l = new JsonObject();
            l.addProperty("id", like.getId());
            l.addProperty("dramaId", like.getDramaId());
            l.addProperty("userId", like.getUserId());
            l.addProperty("createTime", like.getCreateTime());
            likes.add(l);
        }
        o.add("userLikes", likes);
        JsonArray favorites = new JsonArray();
        for (DramaProto.DramaUserFavorite favorite : d.getFavoriteList()) {
            JsonObject f = new JsonObject();
            f.addProperty("id", favorite.getId());
            // The proto's dramaId is written under the key "vodId", the name the favourite entries
            // use in the bean.
            f.addProperty("vodId", favorite.getDramaId());
            f.addProperty("userId", favorite.getUserId());
            f.addProperty("createTime", favorite.getCreateTime());
            favorites.add(f);
        }
        o.add("favorite", favorites);
        // Round trip through a String, so a field added to the proto only reaches the bean once it
        // is also added here.
        return JsonParser.getInstance().fromJson(o.toString(), DramaBean.class);
    }

    /**
     * An empty list gives an empty JSON array, so the bean gets an empty list rather than null.
     */
    private static JsonArray toVideos(List<DramaProto.DramaVideo> videos) {
        JsonArray array = new JsonArray();
        for (DramaProto.DramaVideo v : videos) {
            JsonObject o = new JsonObject();
            o.addProperty("path", v.getPath());
            o.addProperty("title", v.getTitle());
            o.addProperty("size", v.getSize());
            o.addProperty("time", v.getTime());
            o.addProperty("fps", v.getFps());
            o.addProperty("height", v.getHeight());
            o.addProperty("frame", v.getFrame());
            o.addProperty("width", v.getWidth());
            o.addProperty("format", v.getFormat());
            o.addProperty("type", v.getType());
            o.addProperty("source", v.getSource());
            o.addProperty("sourceCn", v.getSourceCn());
            o.addProperty("season", v.getSeason());
            o.addProperty("episode", v.getEpisode());
            o.addProperty("isVip", v.getIsVip());
            o.addProperty("dramaId", v.getDramaId());
            o.addProperty("titleOld", v.getTitleOld());
            array.add(o);
        }
        return array;
    }

    /** The brief as plain text: HTML tags and entities removed, blank runs collapsed. */
    public static String formatBrief(String brief) {
        if (TextUtils.isEmpty(brief)) {
            return "";
        }
        // fromHtml turns tags into line breaks and decodes entities; e.g. "<p>A&nbsp;&nbsp;B</p>"
        // becomes "A", two no-break spaces, "B" and trailing newlines.
        String text = Html.fromHtml(brief).toString();
        return text.replace('\u00a0', ' ').replaceAll("[\\s\u3000]+", " ").trim();
    }

    /** The episode of the given source and number; any source when source is empty. */
    public static DramaVideosBean findVideo(DramaBean drama, String source, int episode) {
        // Returns the first match in list order, and null when the drama, its list or any match is
        // missing; source is compared with getSource, not the display name in sourceCn.
        if (drama == null || drama.getVideos() == null) {
            return null;
        }
        for (DramaVideosBean video : drama.getVideos()) {
            if (video != null && video.getEpisode() == episode
                    && (TextUtils.isEmpty(source) || source.equals(video.getSource()))) {
                return video;
            }
        }
        return null;
    }

    /** The episode the play record points at (same path, else same source line and episode), else the first playable one. */
    public static DramaVideosBean findPlayVideo(DramaBean drama, VideoRecord record) {
        if (drama == null || drama.getVideos() == null) {
            return null;
        }
        if (record != null) {
            // The path pass runs over the whole list first, so a path match wins even when an
            // earlier episode matches by number and source.
            for (DramaVideosBean video : drama.getVideos()) {
                if (video != null && !TextUtils.isEmpty(video.getPath()) && video.getPath().equals(record.getVideoUrl())) {
                    return video;
                }
            }
            for (DramaVideosBean video : drama.getVideos()) {
                // The record's remark is compared with the display name sourceCn; TextUtils.equals
                // counts two nulls as equal.
                if (video != null && video.getEpisode() == record.getVideoPart()
                        && TextUtils.equals(video.getSourceCn(), record.getRemark())) {
                    return video;
                }
            }
        }
        // Reached with no record, or when neither pass matched.
        return FirstVideoFinder.findFirst(drama.getVideos());
    }

    /**
     * Loads the cached drama and the episode to play from the play record, in the background, and calls back there with
     * (drama or null, episode or null, whether the recorded source line is gone).
     */
    public static void loadLocal(final int id, final Function3<DramaBean, DramaVideosBean, Boolean, Unit> callback) {
        // The callback also runs on this background thread, so UI work in it must be posted to the
        // main thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DramaBean drama = DramaCache.getInstance().get(id);
                VideoRecord record = PlayRecordManager.getRecord(id);
                DramaVideosBean video = findPlayVideo(drama, record);
                // E.g. a record with remark "A" whose drama falls back to an episode of source "B"
                // (or to none) gives true; a record with no remark always gives false.
                boolean sourceChanged = record != null && !TextUtils.isEmpty(record.getRemark())
                        && (video == null || !record.getRemark().equals(video.getSourceCn()));
                callback.invoke(drama, video, sourceChanged);
            }
        });
    }

    /**
     * Text that is not an int goes through parseLong and is truncated toward zero: "12.7" gives 12
     * and "-3.9" gives -3; empty or unreadable text gives 0.
     */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return (int) parseLong(value);
        }
    }

    /**
     * Falls back to reading a decimal, then to 0, so this never throws on text input.
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * Null unless the tag holds a HomePageData whose data is a CateBean.
     */
    public static ConfigCateList.CateBean getCateBean(PagerTag tag) {
        if (tag == null || !(tag.obj instanceof HomePageData)) {
            return null;
        }
        Object data = ((HomePageData) tag.obj).data;
        return data instanceof ConfigCateList.CateBean ? (ConfigCateList.CateBean) data : null;
    }

    /**
     * Changes the shared HomePageData in place and returns the same tag; without HomePageData
     * nothing changes.
     */
    public static PagerTag updateCateBean(PagerTag tag, ConfigCateList.CateBean bean) {
        if (tag != null && tag.obj instanceof HomePageData) {
            ((HomePageData) tag.obj).data = bean;
        }
        return tag;
    }

    /** The header gradient of a category: the theme colour of its banner at bannerIndex, else the category colour, fading out downwards. */
    public static Drawable getThemeDrawable(ConfigCateList.CateBean bean, int bannerIndex) {
        // A missing or out-of-range banner, or one with no theme colour, falls back to the
        // category colour; with neither colour there is no drawable.
        if (bean == null) {
            return null;
        }
        String color = null;
        ArrayList<ConfigIndexCarousel.ListBean> banners = bean.getBannerList();
        if (banners != null && bannerIndex >= 0 && bannerIndex < banners.size() && banners.get(bannerIndex) != null) {
            color = banners.get(bannerIndex).getThemeColor();
        }
        if (TextUtils.isEmpty(color)) {
            color = bean.getColor();
        }
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        int start;
        try {
            // parseColor accepts #RRGGBB, #AARRGGBB and a few colour names; anything else means no
            // drawable.
            start = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The end colour keeps the RGB and clears the alpha, e.g. 0xFF3366CC fades to 0x003366CC,
        // so the same hue turns transparent toward the bottom.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{start, start & 0x00FFFFFF});
    }
}
