/*
 * Declares Retrofit endpoints for user login, registration, sign-in, profile edits and profile
 * lookup. Each endpoint returns a Flowable of ApiResponse around the payload. The same interface
 * also carries absolute URL constants for the point, task, power and sku calls, which are built
 * from ClearClickListener.BASE_URL rather than from the Retrofit base URL.
 */
package app.api;

import com.galvivo.user.net.UserModel;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import app.net.ApiResponse;
import v5.ClearClickListener;

public interface ApiService {
    /**
     * Paths without a leading slash, like this one, resolve relative to the Retrofit base URL's
     * path. Paths starting with a slash resolve from the host root instead.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("api/ex/v3/user/login")
    Flowable<ApiResponse<UserModel>> login(@Body RequestBody param);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("api/ex/v3/user/register")
    Flowable<ApiResponse<Object>> register(@Body RequestBody param);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @GET("/api/v2/user/signin")
    Flowable<ApiResponse<UserModel>> signIn(@Query("phone") String phone, @Query("code") String code, @Query("type") String type);


    /**
     * Each map entry becomes one query parameter, so the map's contents decide which fields are
     * sent.
     */
    @GET("/api/user/editUser.do")
    Flowable<ApiResponse<UserModel>> editUser(@QueryMap Map<String, String> options);

    @GET("/api/v2/user/getUserInfo")
    Flowable<ApiResponse<UserModel>> getUserInfo();

    /**
     * These are complete URLs made by plain string joining. Every path begins with a slash, so a
     * BASE_URL ending in a slash would produce a double slash.
     */
    public static final String skuListUrl = ClearClickListener.BASE_URL + "/api/sku/list";
    public static final String userInfoUrl = ClearClickListener.BASE_URL + "/api/user/uinfo";
    public static final String pointExchangeUrl = ClearClickListener.BASE_URL + "/api/point/exchange";
    public static final String pointListUrl = ClearClickListener.BASE_URL + "/api/point/list";
    public static final String taskListUrl = ClearClickListener.BASE_URL + "/api/task/list";
    public static final String powerConfirmUrl = ClearClickListener.BASE_URL + "/api/power/confirm";
    public static final String taskReportUrl = ClearClickListener.BASE_URL + "/api/task/report";

    public static final String pointSmExchangeUrl = ClearClickListener.BASE_URL + "/api/point/smexchange";
    public static final String confirmExchangeUrl =  ClearClickListener.BASE_URL + "/api/point/confirm_exchange";

}
