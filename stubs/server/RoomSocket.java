/*
 * Stand-in API server (the app's real server can't be had): the watch-together room socket the CIM client stand-in
 * (stubs/com/farsunset/cim) connects to. Wire format: see the top of CIMConnectorManager. A client binds with
 * "client_bind" {uid}; a "sent" frame whose data names a roomId joins that room, and is relayed to the others in
 * the room as a message whose action is the frame's key (content and extra from the data); a member who joins is
 * announced as "newcomer", one who leaves as "user_exit". A locked room refuses a joining frame without its password
 * ("pwd") with a "403" reply of the frame's key, unless it comes from the room's creator.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class RoomSocket {
    private final ServerSocket serverSocket;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();
    private final AtomicLong messageIds = new AtomicLong();
    /** roomId to the uids in it, for the online counts. */
    public final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();
    /** roomId to the last video_control sent in it (playSource, videoNum, videoProgress, ...). */
    public final Map<String, JsonObject> controls = new ConcurrentHashMap<>();
    /** The rooms their creator dissolved. */
    public final Set<String> dissolved = ConcurrentHashMap.newKeySet();
    /** The rooms created over HTTP, by id (the password a member must give is their "roomPwd"). */
    private final Map<Long, JsonObject> roomData;

    private final class Client {
        final Socket socket;
        final Writer out;
        volatile String uid;
        volatile String roomId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(JsonObject frame) {
            try {
                out.write(frame.toString());
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (clients.remove(this)) {
                leave(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    RoomSocket(Map<Long, JsonObject> roomData) throws IOException {
        this.roomData = roomData;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        threads.execute(this::accept);
    }

    public String address() {
        return serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                threads.execute(() -> read(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Client client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject frame;
                try {
                    frame = JsonParser.parseString(line).getAsJsonObject();
                } catch (RuntimeException e) {
                    continue;
                }
                String type = frame.has("type") ? frame.get("type").getAsString() : "";
                if (type.equals("sent")) {
                    sent(client, frame.get("key").getAsString(),
                            frame.has("data") ? frame.getAsJsonObject("data") : new JsonObject());
                }
            }
        } catch (IOException ignored) {
        } finally {
            client.close();
        }
    }

    private void sent(Client client, String key, JsonObject data) {
        if (key.equals("client_bind")) {
            client.uid = text(data, "uid");
            reply(client, key, "200", "ok");
            return;
        }
        String roomId = text(data, "roomId");
        if (roomId != null && !roomId.equals(client.roomId)) {
            if (!mayEnter(client, roomId, text(data, "pwd"))) {
                reply(client, key, "403", "房间密码错误");
                return;
            }
            leave(client);
            client.roomId = roomId;
            rooms.computeIfAbsent(roomId, id -> ConcurrentHashMap.newKeySet()).add(String.valueOf(client.uid));
            JsonObject extra = new JsonObject();
            extra.addProperty("uid", client.uid);
            extra.addProperty("userHeadImg", text(data, "userHeadImg"));
            broadcast(client, "newcomer", "", extra.toString());
        }
        if (key.equals("dissolve")) {
            broadcast(client, key, "", data.toString());
            rooms.remove(client.roomId);
            dissolved.add(client.roomId);
            return;
        }
        if (key.equals("video_control") && client.roomId != null) {
            controls.put(client.roomId, data);
        }
        broadcast(client, key, text(data, "content"), data.toString());
    }

    /** A locked room lets in its creator and whoever gives its password. */
    private boolean mayEnter(Client client, String roomId, String pwd) {
        JsonObject room = roomId.matches("\\d+") ? roomData.get(Long.parseLong(roomId)) : null;
        String roomPwd = room == null ? "" : room.get("roomPwd").getAsString();
        return roomPwd.isEmpty() || roomPwd.equals(pwd) || room.get("creatorId").getAsString().equals(client.uid);
    }

    private static void reply(Client client, String key, String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "reply");
        reply.addProperty("key", key);
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", new JsonObject());
        reply.addProperty("timestamp", System.currentTimeMillis());
        client.send(reply);
    }

    private void leave(Client client) {
        Set<String> members = client.roomId == null ? null : rooms.get(client.roomId);
        if (members != null && members.remove(String.valueOf(client.uid))) {
            JsonObject extra = new JsonObject();
            extra.addProperty("uid", client.uid);
            broadcast(client, "user_exit", "", extra.toString());
        }
    }

    /** Sends a message to every other client in the sender's room. */
    private void broadcast(Client from, String action, String content, String extra) {
        JsonObject message = new JsonObject();
        message.addProperty("type", "message");
        message.addProperty("id", messageIds.incrementAndGet());
        message.addProperty("action", action);
        message.addProperty("content", content);
        message.addProperty("sender", from.uid);
        message.addProperty("receiver", from.roomId);
        message.addProperty("extra", extra);
        message.addProperty("format", "0");
        message.addProperty("timestamp", System.currentTimeMillis());
        for (Client client : clients) {
            if (client != from && from.roomId != null && from.roomId.equals(client.roomId)) {
                client.send(message);
            }
        }
    }

    private static String text(JsonObject data, String name) {
        JsonElement value = data.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
        threads.shutdownNow();
    }
}
