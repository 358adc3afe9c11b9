/*
 * Wraps a retrofit service for the episode danmu endpoints behind an eagerly created singleton:
 * reading returns the bare list, while sending returns the full envelope.
 */
package app.net;

import danmu.DanmuData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** The app's own danmu of an episode. */
public class DanmuApi {
    private static final DanmuApi instance = new DanmuApi();

    interface Service {
        @GET("api/danmu/getDanmuList.do")
        Flowable<ApiResponse<ArrayList<DanmuData>>> getLocalDanmu(@QueryMap Map<String, Object> params);

        @POST("api/danmu/addDanmu.do")
        Flowable<ApiResponse<String>> sendDanmu(@Body RequestBody body);
    }

    public static DanmuApi getInstance() {
        return instance;
    }

    /** The danmu of movieKey between danmuStart and danmuEnd. */
    public Flowable<ArrayList<DanmuData>> getLocalDanmu(Map<String, Object> params) {
        // The service is requested from ServiceFactory on each call, and RxSchedulers.data() turns
        // the ApiResponse of a list into the list itself.
        return ServiceFactory.create(Service.class).getLocalDanmu(params).compose(RxSchedulers.<ArrayList<DanmuData>>data());
    }

    public Flowable<ApiResponse<String>> sendDanmu(RequestBody body) {
        // The envelope is returned as is, so the caller checks isSuccess and the message.
        return ServiceFactory.create(Service.class).sendDanmu(body);
    }
}
