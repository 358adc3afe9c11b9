package app.net;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The user's play history on the server, and plain string requests. */
public interface UserApiClient {

    static UserApiClient getInstance() {
        return ServiceFactory.create(UserApiClient.class);
    }

    @GET
    Flowable<String> request(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /** Deletes the records of the dramas videoDramaIds ("1,2") of username. */
    @POST("api/v3/playRecord/delete")
    Flowable<ApiResponse<Object>> updateDramaIds(@Body Map<String, String> params);

    /** The records of username; data is a list of records. */
    @GET("api/v3/playRecord/list")
    Flowable<ApiResponse<Object>> getUserStatus(@QueryMap Map<String, String> params);

    @POST("api/v3/playRecord/save")
    Flowable<ApiResponse<Object>> saveRecord(@Body RequestBody body);
}
