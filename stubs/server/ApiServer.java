/*
 * Stand-in API server (the app's real server can't be had): a small working replacement on the JDK's HttpServer,
 * on a loopback port given at start. It speaks what the client layer (app.net, app.net.security) sends: the
 * bootstrap list, the RSA handshake, proto calls (encrypted form parameters, ApiResult answers), "security" JSON
 * calls (encrypted query "q" and data) and plain JSON calls ({code, msg, data}). State is in memory; the seed data
 * are the JSON files in the data folder beside this file. Run: java server.ApiServer [port] [signature].
 */
package server;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.base.model.proto.RSAPublicProto.RSAPublic;
import com.base.model.proto.RSARequestProto.RSARequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {
    public static final Gson GSON = new Gson();
    /** A request may be this old (ms) and no older; each random_str is taken once. */
    private static final long REQUEST_WINDOW = 10 * 60 * 1000L;

    /** One route: computes the answer of a call. */
    public interface Route {
        Answer handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Long> seenRandoms = new HashMap<>();
    final ServerKeys keys;
    final File dir;
    public final Store store;
    public final RoomSocket roomSocket;

    private ApiServer(File dir, int port, String signature) throws IOException, GeneralSecurityException {
        this.dir = dir;
        keys = new ServerKeys(new File(dir, "keys.properties").getPath(), signature);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(8));
        store = new Store(this, new File(dir, "data"));
        roomSocket = new RoomSocket(store.rooms);
        http.createContext("/", this::exchange);
        http.createContext(TranslateStandIn.PATH, TranslateStandIn::handle);
        route("oss/domain.json", call -> Answer.raw(bootstrap()));
        route("api/proto/v5/security/rsaPublic", this::rsaPublic);
        Routes.register(this);
    }

    /** Starts a server on the loopback port (0: any free one) serving the build whose signature is given. */
    public static ApiServer start(File dir, int port, String signature) throws IOException, GeneralSecurityException {
        ApiServer server = new ApiServer(dir, port, signature);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer server = start(new File(System.getProperty("server.dir", "stubs/server")), port,
                args.length > 1 ? args[1] : null);
        System.out.println("stand-in API server on " + server.getUrl());
    }

    public String getUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    /** host:port of the room socket. */
    public String socketUrl() {
        return roomSocket.address();
    }

    public void stop() {
        roomSocket.close();
        store.close();
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Registers a route under its path, without the leading slash. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private String bootstrap() {
        JsonObject domains = new JsonObject();
        domains.addProperty("enabled", true);
        domains.addProperty("domain", getUrl());
        domains.addProperty("domain2", getUrl());
        return domains.toString();
    }

    /** The handshake: checks the client's sign with key #1, answers key #2 in four parts around a decoy. */
    private Answer rsaPublic(Call call) throws Exception {
        RSARequest request = RSARequest.parseFrom(call.body);
        String plain = keys.rsaDecrypt("rsa1_private", request.getSign());
        if (!plain.equals(request.getTimestamp() + request.getRandomStr()) || !fresh(request.getTimestamp(), request.getRandomStr())) {
            return Answer.proto(403, "handshake refused", null);
        }
        String key = keys.get("rsa2_public");
        int quarter = key.length() / 4;
        String[] parts = {key.substring(0, quarter), key.substring(quarter, 2 * quarter),
                key.substring(2 * quarter, 3 * quarter), key.substring(3 * quarter)};
        String[] slots = new String[5];
        for (int slot = 0, part = 0; slot < 5; slot++) {
            slots[slot] = slot + 1 == keys.fakePos() ? Store.randomText(quarter) : parts[part++];
        }
        return Answer.proto(200, "ok", RSAPublic.newBuilder().setStr1(slots[0]).setStr2(slots[1]).setStr3(slots[2])
                .setStr4(slots[3]).setStr5(slots[4]).build());
    }

    private synchronized boolean fresh(long timestamp, String randomStr) {
        long now = System.currentTimeMillis();
        seenRandoms.values().removeIf(time -> now - time > REQUEST_WINDOW);
        if (Math.abs(now - timestamp) > REQUEST_WINDOW || seenRandoms.containsKey(randomStr)) {
            return false;
        }
        seenRandoms.put(randomStr, timestamp);
        return true;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Call call = new Call(exchange);
            Route route = routes.get(call.path);
            if (route == null && call.path.startsWith("media/")) {
                route = store::media;
            }
            if (route == null && call.path.startsWith("upload/")) {
                route = store::upload;
            }
            if (route == null && call.path.startsWith("static/")) {
                route = store::staticPage;
            }
            answer = route == null ? Answer.status(404, "no route " + call.path) : route.handle(call);
            if (call.sealed && answer.json != null) {
                answer = answer.sealed(keys);
            }
        } catch (RefusedException e) {
            answer = e.proto ? Answer.proto(e.code, e.getMessage(), null) : Answer.json(e.code, e.getMessage(), null);
        } catch (Exception e) {
            answer = Answer.status(500, String.valueOf(e));
        }
        byte[] bytes = answer.bytes();
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A call refused by the rules: a JSON or ApiResult answer with this code. */
    public static class RefusedException extends Exception {
        final int code;
        final boolean proto;

        public RefusedException(int code, String message, boolean proto) {
            super(message);
            this.code = code;
            this.proto = proto;
        }
    }

    /** One request: path, query, form or proto parameters (decrypted), body and the caller's token. */
    public class Call {
        public final String path;
        public final String method;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String token;
        public final String deviceId;
        public final String contentType;
        boolean sealed;

        Call(HttpExchange exchange) throws IOException, GeneralSecurityException, RefusedException {
            String p = exchange.getRequestURI().getRawPath();
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            path = p.replaceAll("//+", "/");
            method = exchange.getRequestMethod();
            token = exchange.getRequestHeaders().getFirst("token");
            deviceId = exchange.getRequestHeaders().getFirst("deviceId");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (params.containsKey("q") && !path.startsWith("static/")) {
                sealed = true;
                String query = keys.open(params.remove("q"));
                parseForm(query, params);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(new String(body, StandardCharsets.UTF_8), form);
                if (form.containsKey("data") && form.containsKey("sign") && form.containsKey("random_str")) {
                    openProtoForm(form);
                } else {
                    params.putAll(form);
                }
            } else if (type != null && type.startsWith("application/json") && body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
        }

        /** A proto call's form: the package, the sign made with key #2 over the data, fresh, then the parameters. */
        private void openProtoForm(Map<String, String> form) throws GeneralSecurityException, RefusedException {
            String data = form.get("data");
            if (!keys.get("main_package_name").equals(form.get("pkg"))) {
                throw new RefusedException(403, "unknown package", true);
            }
            String expected = form.get("timestamp") + form.get("random_str") + ServerKeys.sha256Hex(data);
            long timestamp;
            try {
                timestamp = Long.parseLong(form.get("timestamp"));
            } catch (NumberFormatException e) {
                throw new RefusedException(403, "no timestamp", true);
            }
            if (form.get("sign").isEmpty() || !expected.equals(keys.rsaDecrypt("rsa2_private", form.get("sign")))
                    || !fresh(timestamp, form.get("random_str"))) {
                throw new RefusedException(403, "bad sign", true);
            }
            String json;
            try {
                json = keys.open(data);
            } catch (GeneralSecurityException e) {
                throw new RefusedException(40003, "security check failed", true);
            }
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The logged-in user of the token header, or a refusal. */
        public Store.User user() throws RefusedException {
            Store.User user = store.userOfToken(token);
            if (user == null) {
                throw new RefusedException(401, "not logged in", false);
            }
            return user;
        }

        public String baseUrl() {
            return getUrl();
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** An answer: {code, msg, data} JSON, raw text, an ApiResult or bytes, with its HTTP status and type. */
    public static class Answer {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        JsonObject json;
        byte[] raw;

        public static Answer json(int code, String msg, Object data) {
            Answer answer = new Answer();
            answer.json = new JsonObject();
            answer.json.addProperty("code", code);
            answer.json.addProperty("msg", msg);
            answer.json.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            return answer;
        }

        public static Answer ok(Object data) {
            return json(200, "success", data);
        }

        public static Answer raw(String text) {
            return bytes(text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Answer bytes(byte[] bytes, String contentType) {
            Answer answer = new Answer();
            answer.raw = bytes;
            answer.contentType = contentType;
            return answer;
        }

        public static Answer proto(int code, String msg, MessageLite data) {
            ApiResult.Builder result = ApiResult.newBuilder().setCode(code).setMsg(msg);
            if (data != null) {
                result.setData(ByteString.copyFrom(data.toByteArray()));
            }
            return bytes(result.build().toByteArray(), "application/x-protobuf");
        }

        public static Answer status(int status, String text) {
            Answer answer = raw(text);
            answer.status = status;
            answer.contentType = "text/plain; charset=utf-8";
            return answer;
        }

        Answer sealed(ServerKeys keys) throws GeneralSecurityException {
            JsonElement data = json.get("data");
            if (data != null && !data.isJsonNull()) {
                json.addProperty("data", keys.seal(data.isJsonPrimitive() ? data.getAsString() : data.toString()));
            }
            return this;
        }

        byte[] bytes() {
            return raw != null ? raw : json.toString().getBytes(StandardCharsets.UTF_8);
        }
    }
}
