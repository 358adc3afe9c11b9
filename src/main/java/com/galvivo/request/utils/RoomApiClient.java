/*
 * Lazily created singleton that wraps the app's room, chat-room, message, exchange, feedback,
 * ranking and task requests. Each method builds its request as protobuf bytes, a parameter map or
 * path arguments, then composes the observable with RxSchedulers. It subscribes an anonymous
 * subscriber that converts the outcome into calls on the caller's SubscriberAdapter. No state is
 * shared between calls except the singleton itself, so requests can be issued in any order.
 */
package com.galvivo.request.utils;

import android.text.TextUtils;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.exception.BaseException;
import com.galvivo.request.R;
import com.galvivo.request.net.data.RespRoomWrapper;
import com.galvivo.request.net.data.RoomDetailResp;
import com.galvivo.request.net.data.RoomListResp;
import com.galvivo.request.net.data.TaskListResp;
import com.galvivo.user.UserProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ApiServices;
import app.utils.AppContext;
import app.net.BaseSubscriber;
import app.net.ApiUrls;
import app.log.Logger;
import app.net.ApiCallback;
import app.net.ApiCodeUtil;
import app.net.ApiResponse;
import app.net.RxSchedulers;
import app.net.ServiceFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RoomApiClient {

    /**
     * Single shared client, assigned only inside getInstance under the class lock.
     */
    private static RoomApiClient instance;

    private RoomApiClient() {

    }

    /**
     * Creates the client on the first call while holding the RoomApiClient class lock, so
     * concurrent first calls still produce one instance; later calls return that same object.
     */
    public static RoomApiClient getInstance() {
        synchronized (RoomApiClient.class) {
            if (instance == null)
                instance = new RoomApiClient();
        }
        return instance;
    }

    /**
     * Fetches one chat room by id through the protobuf service. The id goes into a ChatRoomReq,
     * the reply's data bytes are parsed as a ChatRoomVO and passed to onNext, and transport
     * failures go straight to onError.
     */
    public void getChatRoomById(long roomId, SubscriberAdapter<ChatRoomProto.ChatRoomVO> callback) {
        ChatRoomProto.ChatRoomReq.Builder builder = ChatRoomProto.ChatRoomReq.newBuilder().setId(roomId);
        // The serialized request is sent as the raw body with the application/x-protobuf media
        // type, like the other protobuf calls in this client.
        RequestBody route = RequestBody.create(MediaType.parse("application/x-protobuf"), builder.build().toByteArray());

        ServiceFactory.getProtoService(true).getRoom(route).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResultProto.ApiResult>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return false;
            }

            @Override
            public void onSuccess(ApiResultProto.ApiResult resp) throws Throwable {
                // parseFrom throws InvalidProtocolBufferException if the data bytes are not a
                // valid ChatRoomVO. Because onSuccess declares Throwable, that exception leaves
                // this method and onNext is skipped.
                ChatRoomProto.ChatRoomVO chatRoomVO = ChatRoomProto.ChatRoomVO.parseFrom(resp.getData());
                callback.onNext(chatRoomVO);
            }

        });
    }

    /**
     * Loads the rooms of one category and forwards only the list part of the response. Failures
     * reach the callback before the base onFailure runs.
     */
    public void getRoomList(int category, SubscriberAdapter<List<RoomListResp.FeedbackItem>> callback) {
        ApiServices.getAppService().getRoomList(category).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<RoomListResp>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(RoomListResp resp) throws Throwable {
                callback.onNext(resp.getList());
            }
        });
    }

    /**
     * Loads a single room, sending the headers from DramaUtils.maxAgeHeaders(), and forwards only
     * the data object from the response wrapper.
     */
    public void getRoomInfo(int roomId, SubscriberAdapter<RespRoomWrapper.DataBean> callback) {
        ApiServices.getAppService().getRoomInfo(roomId, DramaUtils.maxAgeHeaders()).compose(RxSchedulers.applySchedulers).subscribe(new BaseSubscriber<ApiResponse<RespRoomWrapper.DataBean>>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<RespRoomWrapper.DataBean> resp) throws Throwable {
                RespRoomWrapper.DataBean responseWrapper = resp.getData();
                callback.onNext(responseWrapper);
            }

        });
    }


    /**
     * Requests one page of rooms as a parameter map; for page 1, size 20 and roomIds r the map
     * holds page=1, pagesize=20 and ids=r. It sends the same max-age headers as getRoomInfo and
     * forwards only the wrapper's list.
     */
    public void getRoomsPage(int page, int size, String roomIds, SubscriberAdapter<List<RespRoomWrapper.DataBean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pagesize", size);
        params.put("ids", roomIds);
        ApiServices.getAppService().getRoomsPage(params, DramaUtils.maxAgeHeaders()).compose(RxSchedulers.applySchedulers).subscribe(new BaseSubscriber<RespRoomWrapper>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(RespRoomWrapper resp) throws Throwable {
                List<RespRoomWrapper.DataBean> listResp = resp.getList();
                callback.onNext(listResp);
            }

        });
    }

    /**
     * Loads room details by string id and accepts a reply only when it is non-null, has code 200,
     * carries data, and that data has a non-empty id.
     */
    public void getRoomDetail(String roomId, SubscriberAdapter<RoomDetailResp> callback) {
        ApiServices.getAppService().getRoomDetail(roomId)
                .compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<RoomDetailResp>>() {

                    @Override
                    public void onSuccess(ApiResponse<RoomDetailResp> resp) throws Throwable {
                        // Example: code 200 with data whose id is empty still fails here. A
                        // rejected reply throws instead of calling onNext, so callers never
                        // receive a partly filled RoomDetailResp.
                        if (resp == null || resp.getCode() != 200
                                || resp.getData() == null
                                || TextUtils.isEmpty(resp.getData().getId())) {
                            throw new Exception("服务器错误");
                        } else {
                            RoomDetailResp detailResp = resp.getData();
                            callback.onNext(detailResp);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base onError runs before the callback hears of the error.
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    /**
     * Renames a chat room by sending a ChatRoomUpdate with the room id and new name as protobuf
     * bytes. Any successful reply is reported as onNext(true) without its body being inspected.
     */
    public void updateChatRoom(String content, long roomId, SubscriberAdapter<Boolean> callback) {
        ChatRoomProto.ChatRoomUpdate chatRoomUpdate = ChatRoomProto.ChatRoomUpdate
                .newBuilder().setRoomId(roomId)
                .setRoomName(content).build();

        RequestBody route = RequestBody.create(MediaType.parse("application/x-protobuf"), chatRoomUpdate.toByteArray());

        ServiceFactory.getProtoService(true).updateRoom(route).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<Object>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return false;
            }

            @Override
            public void onSuccess(Object resp) {
                callback.onNext(true);
            }

        });
    }


    /**
     * Requests a string by numeric id, passing 0 as the second argument, and forwards the
     * response's data field.
     */
    public void requestStringById(int id, SubscriberAdapter<String> callback) {
        ApiServices.getAppService().requestString(id, 0).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<String>>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<String> resp) {
                callback.onNext(resp.getData());
            }

        });
    }

    /**
     * Creates a chat room from the given video and room fields. It fills the creator name and id
     * from the current user, fixes the video count at 1, and parses the reply's data bytes into
     * the new ChatRoomVO. getUser() and the user detail objects are dereferenced directly, so they
     * must be non-null when this is called.
     */
    public void createChatRoom(String roomName, String roomDesc, long videoId, String videoCover,
                               String videoSrc, String roomPwd, final SubscriberAdapter<ChatRoomProto.ChatRoomVO> callback) {
        ChatRoomProto.ChatRoomAdd.Builder builder = ChatRoomProto.ChatRoomAdd.newBuilder().setRoomName(roomName).setRoomDesc(roomDesc).setVideoId(videoId).setVideoCover(videoCover).setPlaySource(videoSrc)
                .setVideoNum(1).setUserName(UserProvider.getInstance().getUser().getName())
                .setRoomPwd(roomPwd).setCreatorId(UserProvider.getInstance().getUser().getUserId());
        if (UserProvider.getInstance().getUserDetail().getAvatar() == null) {
            builder.setUserHeadImg("null");
        }
        // The head image finally sent is the avatar from getUserInfo().getUserDetail(), or the
        // literal "logo" when that avatar is null.
        if (UserProvider.getInstance().getUserInfo().getUserDetail().getAvatar() != null) {
            builder.setUserHeadImg(UserProvider.getInstance().getUserInfo().getUserDetail().getAvatar());
        } else {
            builder.setUserHeadImg("logo");
        }
        RequestBody route = RequestBody.create(MediaType.parse("application/x-protobuf"), builder.build().toByteArray());

        ServiceFactory.getProtoService(true).createRoom(route).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResultProto.ApiResult>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return false;
            }

            @Override
            public void onSuccess(ApiResultProto.ApiResult resp) throws Throwable {
                ChatRoomProto.ChatRoomVO chatRoomVO = ChatRoomProto.ChatRoomVO.parseFrom(resp.getData());
                callback.onNext(chatRoomVO);
            }

        });
    }

    /**
     * Marks one message read by posting its id as a form parameter, with an empty map as the
     * second argument. The raw response text goes to onNext unparsed, so callers must check it for
     * a server-side failure themselves.
     */
    public void markMessageRead(String id, SubscriberAdapter<String> callback) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("id", id);

        ServiceFactory.getDefault().post("/api/ex/v3/message/read", new HashMap<>(), requestParams).compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(String resp) throws Throwable {
                callback.onNext(resp);
            }

        });
    }

    /**
     * Posts a confirm code to ApiUrls.confirmExchangeUrl and parses the response text into an
     * ApiResponse. Success is reported as onNext with an empty string, and a failure as a
     * BaseException carrying the server message.
     */
    public void redeemConfirmCode(String confirmCode, SubscriberAdapter<String> callback) {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("confirm_code", confirmCode);
        ServiceFactory.getDefault().post(ApiUrls.confirmExchangeUrl, new HashMap<>(), requestParam)
                .compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                super.onFailure(e);
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(String s) {
                try {
                    com.galvivo.request.net.data.ApiResponse resp = new com.galvivo.request.net.data.ApiResponse(s);
                    if (resp.isSuccess()) {//数据返回成功
                        callback.onNext("");
                    } else {
                        String message = resp.getMessage();
                        // An empty or missing server message falls back to the localized
                        // confirm_exchange_failed string, so the error still has readable text.
                        if (TextUtils.isEmpty(message)) {
                            message = AppContext.getString(R.string.confirm_exchange_failed);
                        }
                        callback.onError(new BaseException(message));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Checks a goods code against a goods id at ApiUrls.verifyCodeUrl and, on success, returns the
     * confirm_code field of the response data.
     */
    public void verifyRedeemCode(String goodsCode, String goodsId, SubscriberAdapter<String> callback) {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("code", goodsCode);
        requestParam.put("goods_id", goodsId);
        ServiceFactory.getDefault().post(ApiUrls.verifyCodeUrl, new HashMap<>(), requestParam)
                .compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                super.onFailure(e);
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(String s) {
                try {
                    com.galvivo.request.net.data.ApiResponse resp = new com.galvivo.request.net.data.ApiResponse(s);
                    if (resp.isSuccess()) {//数据返回成功
                        // The data field is itself JSON text; for data {"confirm_code":"A1"},
                        // onNext receives "A1".
                        String confirm_code = new JSONObject(resp.getData()).getString("confirm_code");
                        callback.onNext(confirm_code);
                    } else {
                        String message = resp.getMessage();
                        if (TextUtils.isEmpty(message)) {
                            // Same fallback as redeemConfirmCode, using the verify_code_failed
                            // string.
                            message = AppContext.getString(R.string.verify_code_failed);
                        }
                        callback.onError(new BaseException(message));
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    /*
     * 兑换商品
     */
    public void exchangeGoods(String goodsId, SubscriberAdapter<String> callback) {
        // Exchanges a goods item by posting its goods_id to ApiUrls.exchangeGoodsUrl. Transport
        // failures reach the callback before the base onFailure runs.
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("goods_id", goodsId);
        ServiceFactory.getDefault().post(ApiUrls.exchangeGoodsUrl, new HashMap<>(), requestParam)
                .compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(String s) throws Throwable {
                com.galvivo.request.net.data.ApiResponse resp = new com.galvivo.request.net.data.ApiResponse(s);
                // Success yields the fixed Chinese success text, and code 5001 yields a
                // BaseException with the server message. Any other failure code calls neither
                // callback method.
                if (resp.isSuccess()) {//数据返回成功
                    callback.onNext("兑换成功");
                } else if (resp.getCode() == 5001) {
                    callback.onError(new BaseException(resp.getMessage()));
                }
            }

        });
    }

    /**
     * Submits feedback: the type goes under tag, the content under content and the third argument
     * under contact. The map passes through ApiCodeUtil.encodeMap before it is sent.
     */
    public void submitFeedback(String type, String content, String picPath, final SubscriberAdapter<String> callback) {
        Map<String, String> parmars = new HashMap<>();
        parmars.put("tag", type);
        parmars.put("content", content);
        parmars.put("contact", picPath);
        ApiServices.getAppService().submitFeedback(ApiCodeUtil.encodeMap(parmars)).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(ApiResponse resp) {
                // Code 200 forwards the server message as the result, and any other code becomes a
                // BaseException with a fixed Chinese failure text.
                if (resp.getCode() == 200) {
                    callback.onNext(resp.getMessage());
                } else {
                    callback.onError(new BaseException("提交失败！"));
                }

            }

        });
    }

    /**
     * Fetches the ranking list with the caller's params and an empty map as the third argument. It
     * hands the raw text to RankingObserver, whose success path runs through the
     * BackgroundExecutor.
     */
    public void getRankingList(Map<String, String> params, final SubscriberAdapter<com.galvivo.request.net.data.ApiResponse> callback) {
        ServiceFactory.getDefault().get("api/ex/v3/ranking/rankList", params, new HashMap<String, String>()).compose(RxSchedulers.applySchedulers()).subscribe(new RankingObserver(this, callback));
    }

    /**
     * Reports a finished task by posting its task_id, and the callback may be null. Any delivered
     * response triggers onNext with an empty string before the body is parsed; the parsed success
     * flag only decides whether a log line is written.
     */
    public void reportTaskComplete(String taskId, final SubscriberAdapter<String> callback) {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("task_id", taskId);
        ServiceFactory.getDefault().post(ApiUrls.taskReportUrl, new HashMap<>(), requestParam)
                .compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onNext("");
                }
                com.galvivo.request.net.data.ApiResponse resp = new com.galvivo.request.net.data.ApiResponse(s);
                if (resp.isSuccess()) {
                    Logger.log("task", "report success");
                }
            }

        });
    }

    /**
     * Marks a comment read by posting its id. onNext("") is called only when the parsed response
     * reports success, and an unsuccessful reply calls neither callback method.
     */
    public void markCommentRead(String itemId, final SubscriberAdapter<String> callback) {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("id", itemId);
        ServiceFactory.getDefault().post("/api/ex/v3/message/comment/read", new HashMap<>(), requestParam)
                .compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(String s) throws Throwable {
                com.galvivo.request.net.data.ApiResponse resp = new com.galvivo.request.net.data.ApiResponse(s);
                if (resp.isSuccess()) {
                    callback.onNext("");
                }
            }

        });
    }

    /**
     * Fetches the task list through the task service, using applyDataSchedulers() rather than the
     * plain scheduler transformer, and forwards the TaskListResp as it arrives.
     */
    public void getTaskInfo(String uid, final SubscriberAdapter<TaskListResp> callback) {
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("task_id", uid);
        ApiServices.getTaskService().getTaskList().compose(RxSchedulers.applyDataSchedulers()).subscribe(new BaseSubscriber<TaskListResp>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(TaskListResp resp) {
                callback.onNext(resp);
            }

        });
    }

}
