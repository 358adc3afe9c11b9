/*
 * Stand-in API server: watch-together rooms (plain protobuf bodies and answers; the room list as Base64 of the
 * ChatRoomPage bytes) and the live rooms of data/extras.json (network.md §3 H). Members, progress and dissolving
 * come from the room socket.
 */
package server;

import com.base.model.proto.ChatRoomProto.ChatRoomAdd;
import com.base.model.proto.ChatRoomProto.ChatRoomPage;
import com.base.model.proto.ChatRoomProto.ChatRoomReq;
import com.base.model.proto.ChatRoomProto.ChatRoomUpdate;
import com.base.model.proto.ChatRoomProto.ChatRoomVO;
import com.base.model.proto.UserProto.UserList;
import com.base.model.proto.UserProto.UserVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import server.ApiServer.Answer;
import server.ApiServer.Call;
import server.Store.User;

public class RoomRoutes {

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("api/room/get", call -> getRoom(call, server));
        server.route("api/room/create", call -> createRoom(call, server));
        server.route("api/room/update", call -> updateRoom(call, server));
        server.route("api/live/getList.do", call -> Answer.ok(liveRooms(call, store, "cid")));
        server.route("api/live/getPage.do", call -> Answer.ok(Routes.page(call, liveRooms(call, store, "ids"))));
        server.route("api/live/getInfo.do", call -> liveRoom(call, store, false));
        server.route("api/live/getDetail.do", call -> liveRoom(call, store, true));
        server.route("api/live/getStatus.do", call -> liveStatus(call, store));
    }

    private static boolean open(JsonObject room, ApiServer server) {
        return !server.roomSocket.dissolved.contains(room.get("id").getAsString());
    }

    /** A room as ChatRoomVO: its members and the play state last sent in it over the socket. */
    static ChatRoomVO toVO(JsonObject room, ApiServer server) {
        String id = room.get("id").getAsString();
        Set<String> members = server.roomSocket.rooms.get(id);
        UserList.Builder users = UserList.newBuilder();
        if (members != null) {
            for (String uid : members) {
                User user = uid.matches("\\d+") ? server.store.userById(Integer.parseInt(uid)) : null;
                users.addUser(UserVO.newBuilder().setUserId(uid.matches("\\d+") ? Long.parseLong(uid) : 0)
                        .setUserHeadImg(user == null ? "" : user.avatar));
            }
        }
        JsonObject control = server.roomSocket.controls.get(id);
        ChatRoomVO.Builder vo = ChatRoomVO.newBuilder().setId(room.get("id").getAsLong())
                .setRoomName(room.get("roomName").getAsString()).setVideoId(room.get("videoId").getAsLong())
                .setVideoCover(room.get("videoCover").getAsString()).setCreatorId(room.get("creatorId").getAsLong())
                .setPlaySource(room.get("playSource").getAsString()).setVideoNum(room.get("videoNum").getAsInt())
                .setOnlineNumber(users.getUserCount()).setHavePwd(!room.get("roomPwd").getAsString().isEmpty())
                .addUserList(users).setUserName(room.get("userName").getAsString())
                .setUserHeadImg(room.get("userHeadImg").getAsString());
        if (control != null) {
            if (control.has("playSource")) {
                vo.setPlaySource(control.get("playSource").getAsString());
            }
            if (control.has("videoNum")) {
                vo.setVideoNum(control.get("videoNum").getAsInt());
            }
            if (control.has("videoProgress")) {
                vo.setVideoProgress(control.get("videoProgress").getAsLong());
            }
        }
        return vo.build();
    }

    private static Answer getRoom(Call call, ApiServer server) throws Exception {
        JsonObject room = server.store.rooms.get(ChatRoomReq.parseFrom(call.body).getId());
        if (room == null || !open(room, server)) {
            return Answer.proto(404, "房间不存在或已解散", null);
        }
        return Answer.proto(200, "success", toVO(room, server));
    }

    /** A new room of the logged-in user (who must be the creator named) on a drama of the catalogue. */
    private static Answer createRoom(Call call, ApiServer server) throws Exception {
        ChatRoomAdd add = ChatRoomAdd.parseFrom(call.body);
        User user = server.store.userOfToken(call.token);
        if (user == null || add.getCreatorId() != user.id) {
            return Answer.proto(401, "请先登录", null);
        }
        if (add.getRoomName().trim().isEmpty() || server.store.drama((int) add.getVideoId()) == null) {
            return Answer.proto(400, add.getRoomName().trim().isEmpty() ? "房间名不能为空" : "no drama", null);
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", (long) server.store.ids.incrementAndGet());
        room.addProperty("roomName", add.getRoomName().trim());
        room.addProperty("roomDesc", add.getRoomDesc());
        room.addProperty("roomPwd", add.getRoomPwd());
        room.addProperty("videoId", add.getVideoId());
        room.addProperty("videoCover", add.getVideoCover());
        room.addProperty("creatorId", add.getCreatorId());
        room.addProperty("playSource", add.getPlaySource());
        room.addProperty("videoNum", add.getVideoNum());
        room.addProperty("userName", add.getUserName());
        room.addProperty("userHeadImg", add.getUserHeadImg());
        room.addProperty("createTime", System.currentTimeMillis());
        server.store.rooms.put(room.get("id").getAsLong(), room);
        return Answer.proto(200, "success", toVO(room, server));
    }

    /** Renames a room; only its creator may. */
    private static Answer updateRoom(Call call, ApiServer server) throws Exception {
        ChatRoomUpdate update = ChatRoomUpdate.parseFrom(call.body);
        JsonObject room = server.store.rooms.get(update.getRoomId());
        User user = server.store.userOfToken(call.token);
        if (room == null || !open(room, server)) {
            return Answer.proto(404, "房间不存在或已解散", null);
        }
        if (user == null || room.get("creatorId").getAsLong() != user.id) {
            return Answer.proto(403, "只有房主可以修改", null);
        }
        if (update.getRoomName().trim().isEmpty()) {
            return Answer.proto(400, "房间名不能为空", null);
        }
        room.addProperty("roomName", update.getRoomName().trim());
        return Answer.proto(200, "success", toVO(room, server));
    }

    /** The open rooms (id 0) or those userId created (id 1), fullest first, as Base64 of ChatRoomPage. */
    static Answer roomList(Call call, ApiServer server) {
        List<ChatRoomVO> list = new ArrayList<>();
        for (JsonObject room : server.store.rooms.values()) {
            if (open(room, server) && (call.intParam("id", 0) != 1
                    || room.get("creatorId").getAsLong() == call.intParam("userId", -1))) {
                list.add(toVO(room, server));
            }
        }
        list.sort(Comparator.comparingInt(ChatRoomVO::getOnlineNumber).reversed()
                .thenComparing(Comparator.comparingLong(ChatRoomVO::getId).reversed()));
        ChatRoomPage page = ChatRoomPage.newBuilder().addAllChatRoom(Routes.page(call, list)).build();
        return Answer.bytes(Base64.getEncoder().encode(page.toByteArray()), "text/plain; charset=utf-8");
    }

    /** The live rooms of category cid (0: all), or with key "ids" those listed, in that order; url1 is playable. */
    private static List<JsonObject> liveRooms(Call call, Store store, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray rooms = store.extras.getAsJsonArray("liveRooms");
        if (key.equals("ids")) {
            for (String id : call.param("ids", "").split(",")) {
                JsonObject room = id.trim().matches("\\d+") ? liveRoom(store, Integer.parseInt(id.trim())) : null;
                if (room != null) {
                    list.add(room);
                }
            }
            return list;
        }
        for (JsonElement room : rooms) {
            int cid = call.intParam("cid", 0);
            if (cid == 0 || room.getAsJsonObject().get("cid").getAsInt() == cid) {
                list.add(liveRoom(store, room.getAsJsonObject().get("id").getAsInt()));
            }
        }
        return list;
    }

    private static JsonObject liveRoom(Store store, int id) {
        for (JsonElement r : store.extras.getAsJsonArray("liveRooms")) {
            JsonObject room = r.getAsJsonObject();
            if (room.get("id").getAsInt() == id) {
                JsonObject out = room.deepCopy();
                out.remove("stream");
                out.addProperty("url1", store.playUrl(null, room.get("stream").getAsString()));
                out.addProperty("status", out.get("url1").isJsonNull() ? 0 : room.get("status").getAsInt());
                return out;
            }
        }
        return null;
    }

    private static Answer liveRoom(Call call, Store store, boolean detail) {
        JsonObject room = liveRoom(store, call.intParam("id", -1));
        if (room == null) {
            return Answer.json(404, "no such live room", null);
        }
        if (detail) {
            room.addProperty("id", room.get("id").getAsString());
        }
        return Answer.ok(room);
    }

    private static Answer liveStatus(Call call, Store store) {
        JsonObject room = liveRoom(store, call.intParam("id", -1));
        return room == null ? Answer.json(404, "no such live room", null) : Answer.ok(room.get("status").getAsString());
    }
}
