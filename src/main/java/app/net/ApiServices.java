package app.net;

import android.text.TextUtils;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.request.net.data.AccountInfo;
import com.galvivo.request.net.data.AddressDetail;
import com.galvivo.request.net.data.OrderInfo;
import com.galvivo.request.net.data.RechargeItem;
import com.galvivo.request.net.data.RequestAddress;
import com.galvivo.request.net.data.RespAccountAddress;
import com.galvivo.request.net.data.RespRoomWrapper;
import com.galvivo.request.net.data.RoomDetailResp;
import com.galvivo.request.net.data.RoomListResp;
import com.galvivo.request.net.data.TaskListResp;
import com.galvivo.request.net.data.WalletInfo;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import v5.ClearClickListener;

/** The app's retrofit services: the protobuf API, the account/live/feedback API and the points-task API. */
public class ApiServices {

    /** Protobuf calls: the body is a protobuf message (encrypted by RequestSecurity for postProto), the answer an ApiResult. */
    public interface ProtoApi {
        @POST
        Flowable<ApiResult> postProto(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);

        @POST("api/proto/v5/security/rsaPublic")
        Flowable<ApiResult> requestRsaPublic(@Body RequestBody body);
    }

    public interface AppService {
        @POST("api/v3/account/address/add")
        Flowable<ApiResponse<String>> addAddress(@Body RequestAddress address);

        /** Adds the drama to the favorites; data is the new favorite id. */
        @POST("api/v3/favorites/add")
        Flowable<ApiResponse<String>> deleteAddress(@Query("dramaId") String dramaId);

        /** Withdraws amount to the account address accountId. */
        @POST("api/v3/wallet/withdraw")
        Flowable<ApiResponse<String>> createRechargeOrder(@Query("accountId") int accountId, @Query("amount") float amount);

        /** Creates an order for a VIP product (body: productId). */
        @POST("api/v3/vip/createOrder")
        Flowable<ApiResponse<OrderInfo>> getProductDetail(@Body RequestBody body);

        @GET("api/v3/account/address/detail")
        Flowable<ApiResponse<AddressDetail>> getAddress(@Query("id") int id);

        /** Removes the favorites with these comma-separated ids. */
        @POST("api/v3/favorites/delete")
        Flowable<ApiResponse<Object>> requestByKey(@Query("ids") String favoriteIds);

        @GET("api/v3/account/address/list")
        Flowable<ApiResponse<List<RespAccountAddress>>> getAddressList();

        @GET("api/v3/wallet/info")
        Flowable<ApiResponse<WalletInfo>> getWalletInfo();

        /** The VIP products. */
        @GET("api/v3/vip/products")
        Flowable<ApiResponse<List<RechargeItem>>> getRechargeList();

        @GET("api/v3/account/info")
        Flowable<ApiResponse<AccountInfo>> getAccountInfo();

        /** Sends a login code by SMS to the phone number. */
        @POST("api/v2/user/sendCode")
        Flowable<ApiResponse<Boolean>> validate(@Query("phone") String phone, @Query("type") String type);

        /** The replies to one feedback. */
        @GET("api/v1/feedback/replies")
        Flowable<RoomListResp> getRoomList(@Query("id") int feedbackId);

        @GET("api/live/getInfo.do")
        Flowable<ApiResponse<RespRoomWrapper.DataBean>> getRoomInfo(@Query("id") int roomId, @HeaderMap Map<String, String> headers);

        @GET("api/live/getPage.do")
        Flowable<RespRoomWrapper> getRoomsPage(@QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

        @GET("api/live/getDetail.do")
        Flowable<ApiResponse<RoomDetailResp>> getRoomDetail(@Query("id") String roomId);

        /** The live room's status. */
        @GET("api/live/getStatus.do")
        Flowable<ApiResponse<String>> requestString(@Query("id") int roomId, @Query("type") int type);

        @POST("api/v1/feedback/submit")
        Flowable<ApiResponse<Object>> submitFeedback(@Body RequestBody body);

        /** The newer build offered to this versionCode; no data when there is none. */
        @GET("api/v3/app/version")
        Flowable<ApiResponse<VersionInfoResp>> getVersionInfo(@Query("versionCode") int versionCode);
    }

    /** The points service (on ClearClickListener.BASE_URL). */
    public interface TaskService {
        @GET("api/task/list")
        Flowable<ApiResponse<TaskListResp>> getTaskList();
    }

    public static ProtoApi getApi() {
        return ServiceFactory.create(ProtoApi.class);
    }

    /** The protobuf API on the backup host (the main one when there is none). */
    public static ProtoApi getAltApi() {
        return ServiceFactory.create(ProtoApi.class, HostManager.getInstance().getBackupUrl());
    }

    public static AppService getAppService() {
        return ServiceFactory.create(AppService.class);
    }

    public static TaskService getTaskService() {
        return TextUtils.isEmpty(ClearClickListener.BASE_URL) ? ServiceFactory.create(TaskService.class)
                : ServiceFactory.create(TaskService.class, ClearClickListener.BASE_URL);
    }
}
