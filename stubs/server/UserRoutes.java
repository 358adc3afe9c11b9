/*
 * Stand-in API server: users, login, profile, avatars and uploads, play history and favourites (network.md §3 F).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.ApiServer.Answer;
import server.ApiServer.Call;
import server.ApiServer.RefusedException;
import server.Store.User;

public class UserRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long SIGN_WINDOW = 10 * 60 * 1000L;
    private static final List<String> NUMBER_FIELDS = List.of("currTime", "videoDramaId", "videoType", "videoSession", "videoPart");

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("api/ex/v3/user/register", call -> register(call, store));
        server.route("api/ex/v3/user/login", call -> login(call, store));
        server.route("api/v2/user/sendCode", call -> sendCode(call, store));
        server.route("api/v2/user/signin", call -> signIn(call, store));
        server.route("api/user/editUser.do", call -> editUser(call, store));
        server.route("api/v2/user/getUserInfo", call -> Answer.ok(userJson(call.user(), store)));
        server.route("api/ex/v3/user/authorize", call -> authorize(call, store));
        server.route("api/ex/v3/user/avatarList", call -> avatarList(store));
        server.route("api/v3/upload/image", call -> upload(call, store));
        server.route("api/v3/playRecord/save", UserRoutes::saveRecord);
        server.route("api/v3/playRecord/list", UserRoutes::records);
        server.route("api/v3/playRecord/delete", UserRoutes::deleteRecords);
        server.route("api/v3/favorites/add", call -> addFavorite(call, store));
        server.route("api/v3/favorites/getFavorites", UserRoutes::favorites);
        server.route("api/v3/favorites/delete", UserRoutes::deleteFavorites);
    }

    /** Checks a body made by ApiCodeUtil.sign: the SHA-256 of the other pairs sorted by key, and a fresh timestamp. */
    static void verifySigned(Call call) throws Exception {
        TreeMap<String, String> pairs = new TreeMap<>(call.params);
        String sign = pairs.remove("sign");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> entry : pairs.entrySet()) {
            plain.append(plain.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        long timestamp;
        try {
            timestamp = Long.parseLong(call.param("timestamp", ""));
        } catch (NumberFormatException e) {
            throw new RefusedException(403, "no timestamp", false);
        }
        if (sign == null || !sign.equals(ServerKeys.sha256Hex(plain.toString()))
                || Math.abs(System.currentTimeMillis() - timestamp) > SIGN_WINDOW) {
            throw new RefusedException(403, "bad sign", false);
        }
    }

    /** The highest roleType of config.user.levels whose points limit the user has reached. */
    static int level(User user, Store store) {
        int level = 0;
        JsonElement levels = store.config.get("config.user.levels");
        for (JsonElement l : levels == null ? new JsonArray() : levels.getAsJsonArray()) {
            JsonObject item = l.getAsJsonObject();
            if (item.has("limit") && user.points >= item.get("limit").getAsInt()) {
                level = Math.max(level, item.get("roleType").getAsInt());
            }
        }
        return level;
    }

    /** The UserModel JSON of a user: user, userDetail, pointResult. */
    static JsonObject userJson(User user, Store store) {
        JsonObject u = new JsonObject();
        u.addProperty("id", user.id);
        u.addProperty("token", user.token);
        u.addProperty("username", user.username);
        u.addProperty("nickname", user.nickname);
        JsonObject detail = new JsonObject();
        detail.addProperty("avatar", user.avatar);
        detail.addProperty("inviteCode", user.inviteCode);
        detail.addProperty("email", user.email);
        detail.addProperty("phone", user.phone);
        JsonObject points = new JsonObject();
        points.addProperty("level", level(user, store));
        points.addProperty("point", user.points);
        points.addProperty("userId", user.id);
        JsonObject vip = new JsonObject();
        vip.addProperty("vip", user.vipUntil > System.currentTimeMillis());
        vip.addProperty("expireTime", user.vipUntil);
        JsonObject model = new JsonObject();
        model.add("user", u);
        model.add("userDetail", detail);
        model.add("pointResult", points);
        model.add("userMsg", new JsonObject());
        model.add("userVip", vip);
        return model;
    }

    private static Answer register(Call call, Store store) throws Exception {
        verifySigned(call);
        User user = store.register(call.param("username"), call.param("password"));
        if (user == null) {
            return Answer.json(400, "用户名已存在或无效", null);
        }
        User inviter = null;
        for (User u : store.usersByName.values()) {
            if (u != user && u.inviteCode.equals(call.param("inviteCode", ""))) {
                inviter = u;
            }
        }
        user.inviterId = inviter == null ? 0 : inviter.id;
        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        return Answer.ok(data);
    }

    /** Logs in; an invited user's first login completes the invite and credits the inviter's reward. */
    private static Answer login(Call call, Store store) throws Exception {
        verifySigned(call);
        User known = store.usersByName.get(call.param("username", ""));
        boolean first = known != null && !known.loggedIn;
        User user = store.login(call.param("username"), call.param("password"));
        if (user == null) {
            return Answer.json(401, "用户名或密码错误", null);
        }
        User inviter = first && user.inviterId > 0 ? store.userById(user.inviterId) : null;
        if (inviter != null) {
            synchronized (inviter) {
                inviter.balance += PointsRoutes.inviteReward(store);
            }
        }
        return Answer.ok(userJson(user, store));
    }

    /** Makes a six-digit code for the phone and remembers it; with no SMS gateway it goes to the server's log. */
    private static Answer sendCode(Call call, Store store) {
        String phone = call.param("phone", "");
        if (!phone.matches("\\+?\\d{5,15}")) {
            return Answer.json(400, "手机号无效", false);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.phoneCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return Answer.ok(true);
    }

    private static Answer signIn(Call call, Store store) {
        String phone = call.param("phone", "");
        String code = store.phoneCodes.get(phone);
        if (code == null || !code.equals(call.param("code"))) {
            return Answer.json(400, "验证码错误", null);
        }
        store.phoneCodes.remove(phone);
        return Answer.ok(userJson(store.signInByPhone(phone), store));
    }

    private static Answer editUser(Call call, Store store) throws RefusedException {
        User user = call.user();
        synchronized (user) {
            user.email = call.param("email", user.email);
            user.nickname = call.param("nickname", user.nickname);
            user.avatar = call.param("avatar", user.avatar);
            String password = call.param("password");
            if (password != null && !password.isEmpty()) {
                user.passwordHash = Store.hash(user.username + ":" + password);
            }
        }
        return Answer.ok(userJson(user, store));
    }

    /** A logged-in user approves the login key another device shows as a QR code. */
    private static Answer authorize(Call call, Store store) throws Exception {
        verifySigned(call);
        User user = call.user();
        String key = call.param("authorizeKey", "");
        if (key.isEmpty()) {
            return Answer.json(400, "no authorizeKey", null);
        }
        store.authorizedKeys.put(key, user.id);
        return Answer.ok(key);
    }

    private static Answer avatarList(Store store) {
        JsonArray list = new JsonArray();
        for (JsonElement url : store.extras.getAsJsonArray("avatars")) {
            JsonObject item = new JsonObject();
            item.addProperty("state", 1);
            item.add("avatar", url);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("enableAvatar", list.size() > 0 ? 1 : 0);
        data.add("avatarList", list);
        return Answer.ok(data);
    }

    /** Stores the multipart "file" part; the answer names the path it is served back from. */
    private static Answer upload(Call call, Store store) throws RefusedException {
        call.user();
        String type = call.contentType == null ? "" : call.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return Answer.json(400, "not multipart", null);
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String ext = head.toLowerCase().contains("image/png") ? ".png" : ".jpg";
            String name = Store.randomText(16) + ext;
            store.uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject item = new JsonObject();
            item.addProperty("path", "/upload/" + name);
            JsonArray data = new JsonArray();
            data.add(item);
            return Answer.ok(data);
        }
        return Answer.json(400, "no file part", null);
    }

    /** Saves one play record of the user, replacing the earlier one of the same drama. */
    private static Answer saveRecord(Call call) throws RefusedException {
        User user = call.user();
        JsonObject record = new JsonObject();
        for (String key : new String[]{"currTime", "updateTime", "videoId", "videoDramaId", "videoUrl", "videoName",
                "videoType", "videoSession", "videoPart", "videoCover"}) {
            String value = call.param(key, "");
            if (NUMBER_FIELDS.contains(key) && value.matches("-?\\d{1,18}")) {
                record.addProperty(key, Long.parseLong(value)); // the app reads these as numbers
            } else {
                record.addProperty(key, value);
            }
        }
        record.addProperty("username", user.username);
        synchronized (user) {
            user.records.removeIf(r -> r.get("videoDramaId").getAsString().equals(call.param("videoDramaId", "")));
            user.records.add(0, record);
        }
        return Answer.ok(null);
    }

    /** The user's play records, latest first. */
    private static Answer records(Call call) throws RefusedException {
        User user = call.user();
        synchronized (user) {
            return Answer.ok(new ArrayList<>(user.records));
        }
    }

    private static Answer deleteRecords(Call call) throws RefusedException {
        User user = call.user();
        List<String> ids = List.of(call.param("videoDramaIds", "").split(","));
        synchronized (user) {
            user.records.removeIf(r -> ids.contains(r.get("videoDramaId").getAsString()));
        }
        return Answer.ok(null);
    }

    private static Answer addFavorite(Call call, Store store) throws RefusedException {
        User user = call.user();
        JsonObject drama = store.drama(call.intParam("dramaId", 0));
        if (drama == null) {
            return Answer.json(404, "no drama", null);
        }
        synchronized (user) {
            JsonObject known = favoriteOf(store, call, drama.get("id").getAsInt());
            if (known != null) {
                return Answer.ok(known.get("favoriteId").getAsString());
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "actor", "area", "cateType2", "type", "year", "stars", "starsCount"}) {
                item.add(key, drama.get(key));
            }
            item.add("thumbnailPath", drama.getAsJsonObject("coverImage").get("thumbnailPath"));
            int favoriteId = store.ids.incrementAndGet();
            item.addProperty("favoriteId", favoriteId);
            item.addProperty("favoriteAddTime", System.currentTimeMillis());
            user.favorites.put(favoriteId, item);
            return Answer.ok(String.valueOf(favoriteId));
        }
    }

    /** The logged-in caller's favourite of the drama, or null (also when logged out). */
    static JsonObject favoriteOf(Store store, Call call, int dramaId) {
        User user = store.userOfToken(call.token);
        if (user == null) {
            return null;
        }
        synchronized (user) {
            for (JsonObject favorite : user.favorites.values()) {
                if (favorite.get("id").getAsInt() == dramaId) {
                    return favorite;
                }
            }
        }
        return null;
    }

    /** The user's favourites, newest first. */
    private static Answer favorites(Call call) throws RefusedException {
        User user = call.user();
        List<JsonObject> list;
        synchronized (user) {
            list = new ArrayList<>(user.favorites.values());
        }
        java.util.Collections.reverse(list);
        return Answer.ok(Routes.page(call, list));
    }

    private static Answer deleteFavorites(Call call) throws RefusedException {
        User user = call.user();
        synchronized (user) {
            for (String id : call.param("ids", "").split(",")) {
                if (id.trim().matches("\\d+")) {
                    user.favorites.remove(Integer.parseInt(id.trim()));
                }
            }
        }
        return Answer.ok(null);
    }
}
