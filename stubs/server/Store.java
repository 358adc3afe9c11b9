/*
 * Stand-in API server (the app's real server can't be had): the data it holds. The catalogue, categories, ranks
 * and config items are read from the seed files in data/; users and everything they make start empty and live in
 * memory. Media: an HLS playlist per episode and source, with segments the server generates itself.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int SEGMENTS = 3;
    private static final int SEGMENT_SECONDS = 10;

    final ApiServer server;
    /** Dramas by id, in catalogue order; each a DramaBean JSON object. */
    public final Map<Integer, JsonObject> dramas = new LinkedHashMap<>();
    public final JsonArray categories;
    public final JsonArray ranks;
    public final JsonArray tags;
    public final JsonObject config;
    public final Map<String, User> usersByName = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    public final AtomicInteger ids = new AtomicInteger(1000);
    /** Seed goods, tasks, VIP products, live rooms, avatars and the current app version (data/extras.json). */
    public final JsonObject extras;
    /** Comments and replies, newest last; each {targetId, targetType, parentId, dramaId, movieKey, userId, ...}. */
    public final List<JsonObject> comments = new ArrayList<>();
    /** Feedback items and the replies to them (FeedbackItem JSON plus userId and feedbackId). */
    public final List<JsonObject> feedbacks = new ArrayList<>();
    /** Danmu sent by users: {id, movieId, movieKey, time, content, attrs, userId}. */
    public final List<JsonObject> danmu = new ArrayList<>();
    /** Ratings per drama id: the rater (user id or device id) to the score given. */
    public final Map<Integer, Map<String, Float>> ratings = new ConcurrentHashMap<>();
    /** Watch-together rooms by id: the ChatRoomAdd fields plus id and createTime. */
    public final Map<Long, JsonObject> rooms = new ConcurrentHashMap<>();
    /** Uploaded images by file name. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Phone number to the login code last sent to it. */
    public final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    /** The key the operator gives to answer feedback, made at start. */
    public final String operatorKey = randomText(24);
    /** QR login keys approved by a logged-in user, to that user's id. */
    public final Map<String, Integer> authorizedKeys = new ConcurrentHashMap<>();

    /** A registered user and what belongs to them. */
    public static class User {
        public int id;
        public String username;
        public String passwordHash;
        public String token;
        public String nickname;
        public String email;
        public String avatar = "";
        public String phone;
        public String inviteCode = randomText(8);
        public int inviterId;
        public boolean loggedIn;
        public int points;
        public double balance;
        public long vipUntil;
        public final List<JsonObject> records = new ArrayList<>();
        public final Map<Integer, JsonObject> favorites = new LinkedHashMap<>();
        public final List<JsonObject> pointLog = new ArrayList<>();
        public final Map<Integer, JsonObject> addresses = new LinkedHashMap<>();
        public final List<JsonObject> orders = new ArrayList<>();
        public final long createTime = System.currentTimeMillis();
        /** Task id to the day (yyyyMMdd) the user last did it. */
        public final Map<Integer, String> taskDays = new ConcurrentHashMap<>();
        public final Map<String, Integer> confirmCodes = new ConcurrentHashMap<>();

        /** Adds (or with a negative amount takes) points, writing the ledger line. */
        public synchronized void addPoints(String title, int amount, int type) {
            points += amount;
            JsonObject line = new JsonObject();
            line.addProperty("title", title);
            line.addProperty("points", Math.abs(amount));
            line.addProperty("time", System.currentTimeMillis() / 1000);
            line.addProperty("type", type);
            pointLog.add(0, line);
        }
    }

    Store(ApiServer server, File dataDir) throws IOException {
        this.server = server;
        for (JsonElement drama : read(dataDir, "dramas.json").getAsJsonArray()) {
            JsonObject d = drama.getAsJsonObject();
            d.add("downloads", d.get("videos"));
            dramas.put(d.get("id").getAsInt(), d);
        }
        categories = read(dataDir, "categories.json").getAsJsonArray();
        ranks = read(dataDir, "ranks.json").getAsJsonArray();
        tags = read(dataDir, "tags.json").getAsJsonArray();
        config = read(dataDir, "config.json").getAsJsonObject();
        extras = read(dataDir, "extras.json").getAsJsonObject();
    }

    private static JsonElement read(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    void close() {
    }

    public static String randomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized User register(String username, String password) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()
                || usersByName.containsKey(username)) {
            return null;
        }
        User user = new User();
        user.id = ids.incrementAndGet();
        user.username = username;
        user.nickname = username;
        user.passwordHash = hash(username + ":" + password);
        usersByName.put(username, user);
        return user;
    }

    /** The user whose password matches, with a new token; null when the name or password is wrong. */
    public synchronized User login(String username, String password) {
        User user = username == null ? null : usersByName.get(username);
        if (user == null || password == null || !user.passwordHash.equals(hash(username + ":" + password))) {
            return null;
        }
        return issueToken(user);
    }

    /** The user of this phone number (registered on first sign-in), with a new token. */
    public synchronized User signInByPhone(String phone) {
        User user = null;
        for (User u : usersByName.values()) {
            if (phone.equals(u.phone)) {
                user = u;
            }
        }
        if (user == null) {
            user = register(phone, randomText(16));
            user.phone = phone;
        }
        return issueToken(user);
    }

    private User issueToken(User user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = randomText(32);
        user.loggedIn = true;
        usersByToken.put(user.token, user);
        return user;
    }

    public User userById(int id) {
        for (User user : usersByName.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public User userOfToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public JsonObject drama(int id) {
        return dramas.get(id);
    }

    /** Dramas of one category (0: all) whose name, actor or keyword holds the words, in catalogue order. */
    public List<JsonObject> find(int typeId, String words) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject drama : dramas.values()) {
            if (typeId > 0 && drama.get("cateType1").getAsInt() != typeId) {
                continue;
            }
            if (words != null && !words.trim().isEmpty() && !matches(drama, words.trim())) {
                continue;
            }
            found.add(drama);
        }
        return found;
    }

    private static boolean matches(JsonObject drama, String words) {
        for (String field : new String[]{"name", "actor", "keyword", "director"}) {
            JsonElement value = drama.get(field);
            if (value != null && value.getAsString().contains(words)) {
                return true;
            }
        }
        return false;
    }

    public static <T> List<T> page(List<T> list, int page, int pageSize) {
        int from = Math.max(0, (page - 1) * pageSize);
        if (pageSize <= 0 || from >= list.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    /** The URL of the playlist of one episode on one source, if the drama has that video. */
    public String playUrl(String source, String path) {
        for (JsonObject drama : dramas.values()) {
            for (JsonElement video : drama.getAsJsonArray("videos")) {
                JsonObject v = video.getAsJsonObject();
                if (v.get("path").getAsString().equals(path) && (source == null || source.isEmpty()
                        || v.get("source").getAsString().equals(source))) {
                    return server.getUrl() + "/media/" + path + "/index.m3u8";
                }
            }
        }
        return null;
    }

    /** media/PATH/index.m3u8: a VOD playlist; media/PATH/segN.ts: MPEG-TS packets of that segment. */
    ApiServer.Answer media(ApiServer.Call call) {
        String rest = call.path.substring("media/".length());
        int slash = rest.lastIndexOf('/');
        String file = rest.substring(slash + 1);
        if (slash < 0 || playUrl(null, rest.substring(0, slash)) == null) {
            return ApiServer.Answer.status(404, "no media " + rest);
        }
        if (file.equals("index.m3u8")) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                    .append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < SEGMENTS; i++) {
                m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(i).append(".ts\n");
            }
            m3u8.append("#EXT-X-ENDLIST\n");
            return ApiServer.Answer.bytes(m3u8.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
        }
        if (file.matches("seg\\d+\\.ts") && Integer.parseInt(file.substring(3, file.length() - 3)) < SEGMENTS) {
            byte[] ts = new byte[188 * 16];
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;
                ts[i + 1] = 0x1F;
                ts[i + 2] = (byte) 0xFF;
                ts[i + 3] = 0x10;
            }
            return ApiServer.Answer.bytes(ts, "video/mp2t");
        }
        return ApiServer.Answer.status(404, "no media " + rest);
    }

    /** upload/NAME: an image a user uploaded. */
    ApiServer.Answer upload(ApiServer.Call call) {
        String name = call.path.substring("upload/".length());
        byte[] image = uploads.get(name);
        return image == null ? ApiServer.Answer.status(404, "no upload " + name)
                : ApiServer.Answer.bytes(image, name.endsWith(".png") ? "image/png" : "image/jpeg");
    }

    /** static/NAME: the share/invite landing and the user agreement pages, and the catalogue's images. */
    ApiServer.Answer staticPage(ApiServer.Call call) throws IOException {
        File file = new File(server.dir, "data/" + call.path);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(new File(server.dir, "data/static").getCanonicalPath())) {
            return ApiServer.Answer.status(404, "no page " + call.path);
        }
        return ApiServer.Answer.bytes(Files.readAllBytes(file.toPath()),
                file.getName().endsWith(".png") ? "image/png" : file.getName().endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "text/html; charset=utf-8");
    }
}
