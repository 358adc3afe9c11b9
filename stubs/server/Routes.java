/*
 * Stand-in API server (the app's real server can't be had): the config, catalogue, search, detail and play routes
 * (network.md §3 A–D). Each answer is computed from the request and the data the Store holds.
 */
package server;

import com.base.model.proto.DramaProto.Drama;
import com.base.model.proto.DramaProto.DramaCoverImage;
import com.base.model.proto.DramaProto.DramaList;
import com.base.model.proto.DramaProto.DramaUserFavorite;
import com.base.model.proto.DramaProto.DramaVideo;
import com.base.model.proto.PlayUrlProto.PlayUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.ApiServer.Answer;
import server.ApiServer.Call;

public class Routes {

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("api/config/list", call -> Answer.ok(configList(store)));
        server.route("api/plugin/getPlugin.do", call -> plugin(call, store));
        server.route("api/ex/v3/security/tag/list", call -> Answer.ok(homeTags(store)));
        server.route("api/v3/drama/list", call -> Answer.ok(listData(call, dramaList(call, store))));
        server.route("api/ex/v3/security/drama/list", call -> Answer.ok(listData(call, dramaList(call, store))));
        server.route("api/v3/drama/getCategory", call -> Answer.ok(store.categories));
        server.route("api/v3/drama/getShortVideo", call -> Answer.ok(listData(call, dramaList(call, store), true)));
        server.route("api/v3/drama/getDetail", call -> detailJson(call, store));
        server.route("api/v3/drama/hotList", call -> Answer.ok(listData(call, popular(store))));
        server.route("api/ex/v3/ranking/rankList", call -> Answer.ok(rankList(store)));
        server.route("api/ex/v3/security/rank/dramaList", call -> call.params.containsKey("userId")
                ? RoomRoutes.roomList(call, server) : Answer.ok(page(call, rankDramas(call, store))));
        server.route("api/proto/v5/rank/dramaList", call -> Answer.proto(200, "success", protoList(page(call, rankDramas(call, store)))));
        server.route("api/proto/v5/drama/popular", call -> Answer.proto(200, "success", protoList(page(call, popular(store)))));
        server.route("api/proto/v5/drama/search", call -> Answer.proto(200, "success", protoList(page(call,
                store.find(call.intParam("typeId1", 0), call.param("searchKeys"))))));
        server.route("api/proto/v5/drama/getDetail", call -> detailProto(call, store));
        server.route("api/proto/v5/drama/recommend", call -> Answer.proto(200, "success", protoList(page(call, recommend(call, store)))));
        server.route("api/ex/v3/security/drama/recommend", call -> Answer.ok(listData(call, recommend(call, store))));
        server.route("api/proto/v5/videoUsableUrl", call -> playUrl(call, store, true));
        server.route("api/ex/v3/security/videoUsableUrl", call -> playUrl(call, store, false));
        server.route("api/ex/v3/drama/typeExtend", call -> Answer.ok(typeExtend(call, store)));
        server.route("api/v3/app/version", call -> Answer.ok(versionInfo(call, store)));
        UserRoutes.register(server);
        CommentRoutes.register(server);
        FeedbackRoutes.register(server);
        PointsRoutes.register(server);
        RoomRoutes.register(server);
    }

    /** The config items; "{server}" in a value stands for this server's URL. */
    private static JsonArray configList(Store store) {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : store.config.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("key", entry.getKey());
            JsonElement value = entry.getValue();
            String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
            item.addProperty("value", text.replace("{server}", store.server.getUrl()));
            item.addProperty("version", "1");
            items.add(item);
        }
        return items;
    }

    /** The plugin settings: the watch-together rooms and the points service live on this server. */
    private static Answer plugin(Call call, Store store) {
        JsonObject value = new JsonObject();
        String key = call.param("key", "");
        if (key.equals("watchTogether")) {
            value.addProperty("watchSearchStart", 1);
            value.addProperty("watchSearchHttpUrl", call.baseUrl());
            value.addProperty("watchSearchSocketUrl", store.server.socketUrl());
        } else if (key.equals("pointService")) {
            value.addProperty("enable", 1);
            value.addProperty("serviceUrl", call.baseUrl());
        } else {
            return Answer.json(404, "no plugin " + key, null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("kValue", value.toString());
        return Answer.ok(data);
    }

    /** The filter values the dramas of category cate (0: all) have: areas, years and sub-categories, sorted. */
    private static JsonObject typeExtend(Call call, Store store) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"area", "year", "cateType2"}) {
            java.util.TreeSet<String> values = new java.util.TreeSet<>();
            for (JsonObject drama : store.find(call.intParam("cate", 0), null)) {
                values.add(drama.get(field).getAsString());
            }
            JsonArray array = new JsonArray();
            values.forEach(array::add);
            data.add(field, array);
        }
        return data;
    }

    /** VersionInfoResp of the newer build (type 0 forced, else optional) when its APK is held; no data when the caller's versionCode is current. */
    private static JsonObject versionInfo(Call call, Store store) {
        JsonObject latest = store.extras.getAsJsonObject("version");
        if (call.intParam("versionCode", 0) >= latest.get("versionCode").getAsInt()
                || !new java.io.File(store.server.dir, "data" + latest.get("path").getAsString()).isFile()) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", latest.get("type").getAsInt());
        data.addProperty("detail", latest.get("detail").getAsString());
        data.addProperty("downloadUrl", call.baseUrl() + latest.get("path").getAsString());
        data.addProperty("downloadJumpUrl", call.baseUrl() + "/static/index.html");
        return data;
    }

    /** The home tags, each section's drama ids replaced by the dramas. */
    private static JsonArray homeTags(Store store) {
        JsonArray tags = store.tags.deepCopy();
        for (JsonElement tag : tags) {
            JsonArray sections = tag.getAsJsonObject().getAsJsonArray("sections");
            if (sections == null) {
                continue;
            }
            for (JsonElement section : sections) {
                JsonObject s = section.getAsJsonObject();
                JsonArray list = new JsonArray();
                for (JsonElement id : s.getAsJsonArray("vodIds")) {
                    JsonObject drama = store.drama(id.getAsInt());
                    if (drama != null) {
                        list.add(brief(drama));
                    }
                }
                s.remove("vodIds");
                s.add("vodList", list);
            }
        }
        return tags;
    }

    /** The drama with each video's path as the URL it plays at: list players play the path as it is. */
    static JsonObject playable(Call call, JsonObject drama) {
        JsonObject copy = drama.deepCopy();
        for (JsonElement video : copy.getAsJsonArray("videos")) {
            JsonObject v = video.getAsJsonObject();
            v.addProperty("path", call.baseUrl() + "/media/" + v.get("path").getAsString() + "/index.m3u8");
        }
        return copy;
    }

    /** A drama without its video lists, as lists show it. */
    static JsonObject brief(JsonObject drama) {
        JsonObject copy = drama.deepCopy();
        copy.remove("videos");
        copy.remove("downloads");
        return copy;
    }

    /** /api/v3/drama/list: by category, by ids, by keyword, ordered by the orderBy key, or shuffled. */
    private static List<JsonObject> dramaList(Call call, Store store) {
        List<JsonObject> list;
        String vodIds = call.param("vodIds", "");
        if (!vodIds.isEmpty()) {
            list = new ArrayList<>();
            for (String id : vodIds.split(",")) {
                JsonObject drama = store.drama(Integer.parseInt(id.trim()));
                if (drama != null) {
                    list.add(drama);
                }
            }
            return list;
        }
        list = store.find(call.intParam("typeId1", call.intParam("typeId", 0)), call.param("searchKeys"));
        for (String filter : new String[]{"vodArea", "vodYear", "cateType2"}) {
            String wanted = call.param(filter);
            String field = filter.startsWith("vod") ? filter.substring(3).toLowerCase() : filter;
            if (wanted != null && !wanted.isEmpty() && !wanted.equals("0") && !wanted.equals("全部")) {
                list.removeIf(drama -> !wanted.equals(drama.get(field).getAsString()));
            }
        }
        String orderBy = call.param("orderBy", "");
        if (orderBy.contains("score") || orderBy.contains("stars")) {
            list.sort(Comparator.comparingDouble((JsonObject d) -> d.get("stars").getAsDouble()).reversed());
        } else if (orderBy.contains("time") || orderBy.contains("year")) {
            list.sort(Comparator.comparingLong((JsonObject d) -> d.get("updateTime").getAsLong()).reversed());
        } else if (orderBy.contains("hits") || orderBy.contains("hot")) {
            list.sort(Comparator.comparingInt((JsonObject d) -> d.get("like").getAsInt()).reversed());
        }
        if ("true".equals(call.param("randomEnable"))) {
            java.util.Collections.shuffle(list);
        }
        return list;
    }

    private static List<JsonObject> popular(Store store) {
        List<JsonObject> list = new ArrayList<>(store.dramas.values());
        list.sort(Comparator.comparingInt((JsonObject d) -> d.get("like").getAsInt()).reversed());
        return list;
    }

    /** The dramas of the same category as the one given, best rated first, without it. */
    private static List<JsonObject> recommend(Call call, Store store) {
        JsonObject drama = store.drama(call.intParam("id", 0));
        List<JsonObject> list = store.find(drama == null ? 0 : drama.get("cateType1").getAsInt(), null);
        list.remove(drama);
        list.sort(Comparator.comparingDouble((JsonObject d) -> d.get("stars").getAsDouble()).reversed());
        return list;
    }

    private static JsonArray rankList(Store store) {
        JsonArray list = new JsonArray();
        for (JsonElement rank : store.ranks) {
            JsonObject item = rank.getAsJsonObject().deepCopy();
            item.remove("vodIds");
            list.add(item);
        }
        return list;
    }

    private static List<JsonObject> rankDramas(Call call, Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement rank : store.ranks) {
            if (rank.getAsJsonObject().get("id").getAsInt() == call.intParam("id", -1)) {
                for (JsonElement id : rank.getAsJsonObject().getAsJsonArray("vodIds")) {
                    JsonObject drama = store.drama(id.getAsInt());
                    if (drama != null) {
                        list.add(drama);
                    }
                }
            }
        }
        return list;
    }

    static <T> List<T> page(Call call, List<T> list) {
        return Store.page(list, call.intParam("page", 1), call.intParam("pagesize", call.intParam("pageSize", 20)));
    }

    /** {list: [...]} of the requested page, as DramaListData; with the episodes when brief=false. */
    static JsonObject listData(Call call, List<JsonObject> list) {
        return listData(call, list, "false".equals(call.param("brief")));
    }

    static JsonObject listData(Call call, List<JsonObject> list, boolean withVideos) {
        JsonArray array = new JsonArray();
        for (JsonObject drama : page(call, list)) {
            array.add(withVideos ? playable(call, drama) : brief(drama));
        }
        JsonObject data = new JsonObject();
        data.add("list", array);
        data.addProperty("total", list.size());
        return data;
    }

    private static Answer detailJson(Call call, Store store) throws ApiServer.RefusedException {
        JsonObject drama = store.drama(call.intParam("id", 0));
        if (drama == null) {
            return Answer.json(404, "no drama", null);
        }
        JsonObject favorite = UserRoutes.favoriteOf(store, call, drama.get("id").getAsInt());
        JsonObject answer = drama.deepCopy();
        JsonArray favorites = new JsonArray();
        if (favorite != null) {
            answer.add("favoriteId", favorite.get("favoriteId"));
            answer.add("favoriteAddTime", favorite.get("favoriteAddTime"));
            favorites.add(favoriteEntry(favorite, call));
        }
        answer.add("favorite", favorites);
        return Answer.ok(answer);
    }

    private static Answer detailProto(Call call, Store store) throws ApiServer.RefusedException {
        JsonObject drama = store.drama(call.intParam("id", 0));
        if (drama == null) {
            return Answer.proto(404, "no drama", null);
        }
        JsonObject favorite = UserRoutes.favoriteOf(store, call, drama.get("id").getAsInt());
        Drama.Builder answer = toProto(drama).toBuilder();
        if (favorite != null) {
            JsonObject entry = favoriteEntry(favorite, call);
            answer.setFavoriteId(favorite.get("favoriteId").getAsInt()).setFavoriteAddTime(favorite.get("favoriteAddTime").getAsLong())
                    .addFavorite(DramaUserFavorite.newBuilder().setId(entry.get("id").getAsInt()).setDramaId(entry.get("vodId").getAsInt())
                            .setUserId(entry.get("userId").getAsInt()).setCreateTime(entry.get("createTime").getAsString()));
        }
        return Answer.proto(200, "success", answer.build());
    }

    /** The caller's favourite of a drama as DramaUserFavoriteBean JSON. */
    private static JsonObject favoriteEntry(JsonObject favorite, Call call) throws ApiServer.RefusedException {
        JsonObject entry = new JsonObject();
        entry.add("id", favorite.get("favoriteId"));
        entry.add("vodId", favorite.get("id"));
        entry.addProperty("userId", call.user().id);
        entry.addProperty("createTime", String.valueOf(favorite.get("favoriteAddTime").getAsLong()));
        return entry;
    }

    /** The playable URL of an episode's path on a source: this server's HLS playlist for it. */
    private static Answer playUrl(Call call, Store store, boolean proto) {
        String url = store.playUrl(call.param("source"), call.param("path", call.param("url", "")));
        if (url == null) {
            return proto ? Answer.proto(500, "no such video", null) : Answer.json(500, "no such video", null);
        }
        PlayUrl playUrl = PlayUrl.newBuilder().setPlayUrl(url).setMsg("success").setDirect(1).setTimeout(15).build();
        if (proto) {
            return Answer.proto(200, "success", playUrl);
        }
        JsonObject data = new JsonObject();
        data.addProperty("playUrl", url);
        data.addProperty("direct", 1);
        data.addProperty("timeout", 15);
        return Answer.ok(data);
    }

    static DramaList protoList(List<JsonObject> list) {
        DramaList.Builder builder = DramaList.newBuilder();
        for (JsonObject drama : list) {
            builder.addList(toProto(brief(drama)));
        }
        return builder.build();
    }

    static Drama toProto(JsonObject d) {
        Drama.Builder b = Drama.newBuilder()
                .setId(d.get("id").getAsInt()).setName(text(d, "name")).setArea(text(d, "area")).setBrief(text(d, "brief"))
                .setIntro(text(d, "intro")).setCreateTime(d.get("createTime").getAsLong())
                .setUpdateTime(d.get("updateTime").getAsLong()).setIsHot(d.get("isHot").getAsBoolean())
                .setIsSerial(d.get("isSerial").getAsBoolean()).setVip(d.get("vip").getAsBoolean())
                .setLike(d.get("like").getAsInt()).setStars(d.get("stars").getAsFloat())
                .setStarsCount(d.get("starsCount").getAsInt()).setType(d.get("cateType1").getAsInt())
                .setCateType1(d.get("cateType1").getAsInt()).setCateType2(d.get("cateType2").getAsInt())
                .setYear(d.get("year").getAsInt()).setKeyword(text(d, "keyword")).setActor(text(d, "actor"))
                .setTag(text(d, "tag")).setDirector(text(d, "director")).setRemark(text(d, "remark"))
                .setIsEnd(d.get("isEnd").getAsBoolean()).setVodPubdate(text(d, "vodPubdate"));
        JsonObject cover = d.getAsJsonObject("coverImage");
        if (cover != null) {
            b.setCoverImage(DramaCoverImage.newBuilder().setPath(text(cover, "path"))
                    .setThumbnailPath(text(cover, "thumbnailPath")).setWidth(cover.get("width").getAsInt())
                    .setHeight(cover.get("height").getAsInt()));
        }
        if (d.has("videos")) {
            for (JsonElement video : d.getAsJsonArray("videos")) {
                JsonObject v = video.getAsJsonObject();
                b.addVideos(DramaVideo.newBuilder().setPath(text(v, "path")).setTitle(text(v, "title"))
                        .setSource(text(v, "source")).setSourceCn(text(v, "sourceCn"))
                        .setEpisode(v.get("episode").getAsInt()).setTime(v.get("time").getAsLong())
                        .setIsVip(v.get("isVip").getAsBoolean()).setDramaId(d.get("id").getAsInt())
                        .setFormat(text(v, "format")));
            }
        }
        return b.build();
    }

    private static String text(JsonObject o, String name) {
        JsonElement value = o.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
