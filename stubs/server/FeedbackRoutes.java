/*
 * Stand-in API server: feedback, the operator's replies to it, and the message centre's unread flags
 * (network.md §3 I, F messages). Feedback belongs to the logged-in user, or to the device when logged out.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer.Answer;
import server.ApiServer.Call;
import server.Store.User;

public class FeedbackRoutes {

    static void register(ApiServer server) {
        Store store = server.store;
        System.out.println("operator key for api/v1/feedback/reply: " + store.operatorKey);
        server.route("api/v1/feedback/submit", call -> submit(call, store));
        server.route("api/v1/feedback/getList", call -> Answer.ok(Routes.page(call, feedbackList(call, store))));
        server.route("api/v1/feedback/replies", call -> replies(call, store));
        server.route("api/v1/feedback/reply", call -> reply(call, store));
        server.route("api/ex/v3/message/getReplyList", call -> Answer.ok(Routes.page(call, replyNotices(call, store))));
        server.route("api/ex/v3/message/read", call -> markRead(call, store, call.param("id", "")));
        server.route("api/ex/v3/message/allRead", call -> markRead(call, store, "0"));
        server.route("api/ex/v3/message/unRead", call -> unread(call, store));
    }

    private static String owner(Call call, Store store) {
        User user = store.userOfToken(call.token);
        return user != null ? "u" + user.id : "d" + (call.deviceId == null ? "" : call.deviceId);
    }

    private static Answer submit(Call call, Store store) {
        String content = call.param("content", "").trim();
        if (content.isEmpty()) {
            return Answer.json(400, "反馈内容不能为空", null);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", store.ids.incrementAndGet());
        item.addProperty("tag", call.param("tag", ""));
        item.addProperty("content", content);
        item.addProperty("contact", call.param("contact", ""));
        item.addProperty("time", System.currentTimeMillis());
        item.addProperty("owner", owner(call, store));
        item.addProperty("feedbackId", 0);
        item.addProperty("isRead", true);
        synchronized (store.feedbacks) {
            store.feedbacks.add(item);
        }
        return Answer.json(200, "提交成功", item.get("id").getAsInt());
    }

    /** The caller's feedback, newest first, each with its replies, replyFlag and read state. */
    private static List<JsonObject> feedbackList(Call call, Store store) {
        String owner = owner(call, store);
        List<JsonObject> list = new ArrayList<>();
        synchronized (store.feedbacks) {
            for (JsonObject item : store.feedbacks) {
                if (item.get("feedbackId").getAsInt() == 0 && item.get("owner").getAsString().equals(owner)) {
                    list.add(0, view(item, store));
                }
            }
        }
        return list;
    }

    private static JsonArray repliesOf(int feedbackId, Store store) {
        JsonArray replies = new JsonArray();
        for (JsonObject item : store.feedbacks) {
            if (item.get("feedbackId").getAsInt() == feedbackId) {
                replies.add(item.deepCopy());
            }
        }
        return replies;
    }

    private static JsonObject view(JsonObject item, Store store) {
        JsonObject out = item.deepCopy();
        JsonArray replies = repliesOf(item.get("id").getAsInt(), store);
        boolean read = true;
        for (JsonElement reply : replies) {
            read &= reply.getAsJsonObject().get("isRead").getAsBoolean();
        }
        out.add("replies", replies);
        out.addProperty("replyFlag", replies.size() > 0 ? 1 : 0);
        out.addProperty("isRead", read);
        return out;
    }

    private static JsonObject feedback(int id, Store store) {
        for (JsonObject item : store.feedbacks) {
            if (item.get("id").getAsInt() == id && item.get("feedbackId").getAsInt() == 0) {
                return item;
            }
        }
        return null;
    }

    private static Answer replies(Call call, Store store) {
        synchronized (store.feedbacks) {
            JsonObject item = feedback(call.intParam("id", -1), store);
            if (item == null || !item.get("owner").getAsString().equals(owner(call, store))) {
                return Answer.json(404, "no such feedback", null);
            }
            return Answer.ok(repliesOf(item.get("id").getAsInt(), store));
        }
    }

    /** The operator answers a feedback (id, content); the key is printed when the server starts. */
    private static Answer reply(Call call, Store store) {
        if (!store.operatorKey.equals(call.param("operatorKey"))) {
            return Answer.json(403, "operators only", null);
        }
        String content = call.param("content", "").trim();
        synchronized (store.feedbacks) {
            JsonObject item = feedback(call.intParam("id", -1), store);
            if (item == null || content.isEmpty()) {
                return Answer.json(400, item == null ? "no such feedback" : "empty reply", null);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", store.ids.incrementAndGet());
            reply.add("tag", item.get("tag"));
            reply.addProperty("content", content);
            reply.addProperty("time", System.currentTimeMillis());
            reply.add("owner", item.get("owner"));
            reply.add("feedbackId", item.get("id"));
            reply.addProperty("isRead", false);
            store.feedbacks.add(reply);
            return Answer.ok(reply.get("id").getAsInt());
        }
    }

    /** Replies to the caller's feedback, newest first, as FeedbackReplyInfo. */
    private static List<JsonObject> replyNotices(Call call, Store store) {
        String owner = owner(call, store);
        List<JsonObject> list = new ArrayList<>();
        synchronized (store.feedbacks) {
            for (JsonObject reply : store.feedbacks) {
                if (reply.get("feedbackId").getAsInt() != 0 && reply.get("owner").getAsString().equals(owner)) {
                    JsonObject info = new JsonObject();
                    info.add("id", reply.get("id"));
                    info.add("isRead", reply.get("isRead"));
                    info.add("feedback", feedback(reply.get("feedbackId").getAsInt(), store).deepCopy());
                    info.add("reply", reply.deepCopy());
                    list.add(0, info);
                }
            }
        }
        return list;
    }

    /** Marks the feedback replies of the comma-separated ids read, or with id 0 every feedback reply and comment reply of the caller. */
    private static Answer markRead(Call call, Store store, String ids) {
        List<String> wanted = Arrays.asList(ids.split(","));
        boolean all = wanted.contains("0");
        String owner = owner(call, store);
        boolean found = false;
        synchronized (store.feedbacks) {
            for (JsonObject reply : store.feedbacks) {
                if (reply.get("feedbackId").getAsInt() != 0 && reply.get("owner").getAsString().equals(owner)
                        && (all || wanted.contains(reply.get("id").getAsString()))) {
                    reply.addProperty("isRead", true);
                    found = true;
                }
            }
        }
        User user = store.userOfToken(call.token);
        if (all && user != null) {
            synchronized (store.comments) {
                for (JsonObject notice : CommentRoutes.replyNotices(user, store)) {
                    for (JsonObject comment : store.comments) {
                        if (comment.get("targetId").equals(notice.get("id"))) {
                            comment.addProperty("isRead", true);
                        }
                    }
                }
            }
        }
        return found || all ? Answer.ok(true) : Answer.json(404, "no such message", null);
    }

    private static Answer unread(Call call, Store store) {
        boolean unread = false;
        for (JsonObject notice : replyNotices(call, store)) {
            unread |= !notice.get("isRead").getAsBoolean();
        }
        User user = store.userOfToken(call.token);
        if (user != null) {
            for (JsonObject notice : CommentRoutes.replyNotices(user, store)) {
                unread |= !notice.get("isRead").getAsBoolean();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasNewMsg", unread);
        return Answer.ok(data);
    }
}
