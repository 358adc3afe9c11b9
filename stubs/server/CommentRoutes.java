/*
 * Stand-in API server: comments and replies per drama and episode, reply notices, danmu, ratings and watch
 * progress (network.md §3 E, D).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.ApiServer.Answer;
import server.ApiServer.Call;
import server.ApiServer.RefusedException;
import server.Store.User;

public class CommentRoutes {

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("api/comment/getMovieCommentList.do", call -> Answer.ok(Routes.page(call, commentList(call, store))));
        server.route("api/comment/getMovieCommentCount.do", call -> Answer.ok(String.valueOf(topComments(call, store).size())));
        server.route("api/comment/addMovieComment.do", call -> addComment(call, store));
        server.route("api/ex/v3/message/comment/replyList", call -> Answer.ok(Routes.page(call, replyNotices(call.user(), store))));
        server.route("api/ex/v3/message/comment/read", call -> markRead(call, store));
        server.route("api/danmu/getDanmuList.do", call -> Answer.ok(danmuList(call, store)));
        server.route("api/danmu/addDanmu.do", call -> addDanmu(call, store));
        server.route("api/v3/drama/score", call -> score(call, store));
        server.route("api/v3/drama/reportProgress", CommentRoutes::reportProgress);
    }

    /** The top-level comments of the episode (movieId, movieKey), newest first. */
    private static List<JsonObject> topComments(Call call, Store store) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (store.comments) {
            for (JsonObject c : store.comments) {
                if (c.get("parentId").getAsInt() == 0 && c.get("dramaId").getAsInt() == call.intParam("movieId", 0)
                        && c.get("movieKey").getAsString().equals(call.param("movieKey", ""))) {
                    list.add(0, c);
                }
            }
        }
        return list;
    }

    private static List<JsonObject> commentList(Call call, Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : topComments(call, store)) {
            list.add(view(comment, store));
        }
        return list;
    }

    /** A comment as CommentRequest JSON: its author, the author replied to, and its replies newest first. */
    static JsonObject view(JsonObject comment, Store store) {
        JsonObject out = comment.deepCopy();
        User author = store.userById(comment.get("userId").getAsInt());
        out.add("user", userBrief(author));
        JsonObject info = new JsonObject();
        info.addProperty("userId", comment.get("userId").getAsInt());
        info.addProperty("userName", author == null ? "" : author.nickname);
        JsonObject detail = new JsonObject();
        detail.addProperty("avatar", author == null ? "" : author.avatar);
        info.add("userDetail", detail);
        out.add("userInfo", info);
        JsonArray replies = new JsonArray();
        synchronized (store.comments) {
            for (JsonObject c : store.comments) {
                if (c.get("parentId").getAsInt() == comment.get("targetId").getAsInt()) {
                    JsonObject reply = view(c, store);
                    reply.add("replyUser", userBrief(author));
                    replies.add(reply);
                }
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = replies.size() - 1; i >= 0; i--) {
            newestFirst.add(replies.get(i));
        }
        out.add("replies", newestFirst);
        out.addProperty("count", newestFirst.size());
        return out;
    }

    private static JsonObject userBrief(User user) {
        JsonObject brief = new JsonObject();
        brief.addProperty("nickname", user == null ? "" : user.nickname);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("url", user == null ? "" : user.avatar);
        brief.add("avatar", avatar);
        return brief;
    }

    /** A new comment on the episode, or with commentId a reply to that comment (which notifies its author). */
    private static Answer addComment(Call call, Store store) throws RefusedException {
        User user = call.user();
        String content = call.param("commentContent", "").trim();
        JsonObject drama = store.drama(call.intParam("movieId", 0));
        if (content.isEmpty() || drama == null) {
            return Answer.json(400, content.isEmpty() ? "评论内容不能为空" : "no drama", null);
        }
        int parentId = call.intParam("commentId", 0);
        synchronized (store.comments) {
            JsonObject parent = null;
            for (JsonObject c : store.comments) {
                if (c.get("targetId").getAsInt() == parentId) {
                    parent = c;
                }
            }
            if (parentId != 0 && parent == null) {
                return Answer.json(404, "no such comment", null);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("targetId", store.ids.incrementAndGet());
            comment.addProperty("targetType", parentId == 0 ? 0 : 1);
            comment.addProperty("parentId", parentId);
            comment.addProperty("dramaId", drama.get("id").getAsInt());
            comment.addProperty("dramaName", call.param("movieName", drama.get("name").getAsString()));
            comment.addProperty("movieKey", parent == null ? call.param("movieKey", "") : parent.get("movieKey").getAsString());
            comment.addProperty("movieTime", call.param("movieTime", "0"));
            comment.addProperty("movieEpisode", call.param("movieEpisode", "0"));
            comment.addProperty("content", content);
            comment.addProperty("createTime", System.currentTimeMillis());
            comment.addProperty("userId", user.id);
            comment.addProperty("isRead", parent == null || parent.get("userId").getAsInt() == user.id);
            comment.addProperty("type", parentId == 0 ? 0 : 1);
            store.comments.add(comment);
        }
        return Answer.json(200, parentId == 0 ? "评论成功" : "回复成功", null);
    }

    /** Replies others made to the user's comments, newest first, as CommentReplyInfo. */
    static List<JsonObject> replyNotices(User user, Store store) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (store.comments) {
            for (JsonObject reply : store.comments) {
                JsonObject parent = parentOf(reply, store);
                if (parent == null || parent.get("userId").getAsInt() != user.id || reply.get("userId").getAsInt() == user.id) {
                    continue;
                }
                JsonObject info = new JsonObject();
                info.add("id", reply.get("targetId"));
                info.add("movieId", reply.get("dramaId"));
                info.add("isRead", reply.get("isRead"));
                info.add("reply", view(reply, store));
                info.add("parentComment", view(parent, store));
                list.add(0, info);
            }
        }
        return list;
    }

    private static JsonObject parentOf(JsonObject comment, Store store) {
        for (JsonObject c : store.comments) {
            if (comment.get("parentId").getAsInt() != 0 && c.get("targetId").getAsInt() == comment.get("parentId").getAsInt()) {
                return c;
            }
        }
        return null;
    }

    private static Answer markRead(Call call, Store store) throws RefusedException {
        User user = call.user();
        synchronized (store.comments) {
            for (JsonObject reply : store.comments) {
                JsonObject parent = parentOf(reply, store);
                if (reply.get("targetId").getAsInt() == call.intParam("id", -1) && parent != null
                        && parent.get("userId").getAsInt() == user.id) {
                    reply.addProperty("isRead", true);
                    return Answer.ok(null);
                }
            }
        }
        return Answer.json(404, "no such reply", null);
    }

    /** The danmu of the episode whose time lies in [danmuStart, danmuEnd), in time order. */
    private static JsonArray danmuList(Call call, Store store) {
        List<JsonObject> found = new ArrayList<>();
        int start = call.intParam("danmuStart", 0);
        int end = call.intParam("danmuEnd", Integer.MAX_VALUE);
        synchronized (store.danmu) {
            for (JsonObject d : store.danmu) {
                int time = d.get("time").getAsInt();
                if (d.get("movieId").getAsInt() == call.intParam("movieId", 0)
                        && d.get("movieKey").getAsString().equals(call.param("movieKey", "")) && time >= start && time < end) {
                    found.add(d);
                }
            }
        }
        found.sort(java.util.Comparator.comparingInt(d -> d.get("time").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject d : found) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "time", "content", "attrs"}) {
                item.add(key, d.get(key));
            }
            list.add(item);
        }
        return list;
    }

    private static Answer addDanmu(Call call, Store store) throws RefusedException {
        User user = call.user();
        String content = call.param("danmuContent", "").trim();
        if (content.isEmpty() || store.drama(call.intParam("movieId", 0)) == null) {
            return Answer.json(400, content.isEmpty() ? "弹幕内容不能为空" : "no drama", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", store.ids.incrementAndGet());
        d.addProperty("movieId", call.intParam("movieId", 0));
        d.addProperty("movieKey", call.param("movieKey", ""));
        d.addProperty("time", call.intParam("danmuTime", 0));
        d.addProperty("content", content);
        d.addProperty("attrs", call.param("danmuAttrs", ""));
        d.addProperty("userId", user.id);
        synchronized (store.danmu) {
            store.danmu.add(d);
        }
        return Answer.json(200, "发送成功", d.get("id").getAsString());
    }

    /** Rates the drama (one score per user, or per device when logged out); answers its new stars. */
    private static Answer score(Call call, Store store) {
        JsonObject drama = store.drama(call.intParam("movieId", 0));
        float score;
        try {
            score = Float.parseFloat(call.param("score", ""));
        } catch (NumberFormatException e) {
            score = -1;
        }
        if (drama == null || score < 0 || score > 10) {
            return Answer.json(400, drama == null ? "no drama" : "评分无效", null);
        }
        User user = store.userOfToken(call.token);
        String rater = user != null ? "u" + user.id : "d" + call.param("deviceId", call.deviceId == null ? "" : call.deviceId);
        Map<String, Float> given = store.ratings.computeIfAbsent(drama.get("id").getAsInt(), id -> new ConcurrentHashMap<>());
        synchronized (drama) {
            double total = drama.get("stars").getAsDouble() * drama.get("starsCount").getAsInt();
            int count = drama.get("starsCount").getAsInt();
            Float old = given.put(rater, score);
            if (old != null) {
                total -= old;
                count--;
            }
            float stars = Math.round((total + score) / (count + 1) * 10) / 10f;
            drama.addProperty("stars", stars);
            drama.addProperty("starsCount", count + 1);
            return Answer.ok(stars);
        }
    }

    /** Sets the user's watch position of the drama in their play record. */
    private static Answer reportProgress(Call call) throws RefusedException {
        User user = call.user();
        String dramaId = call.param("movieId", "");
        synchronized (user) {
            JsonObject record = null;
            for (JsonObject r : user.records) {
                if (r.get("videoDramaId").getAsString().equals(dramaId)) {
                    record = r;
                }
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("username", user.username);
                record.addProperty("videoDramaId", dramaId);
                user.records.add(0, record);
            }
            record.addProperty("currTime", call.param("currTime", "0"));
            record.addProperty("finished", Boolean.parseBoolean(call.param("finished", "false")));
            record.addProperty("updateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            return Answer.ok(record.get("currTime").getAsString());
        }
    }
}
