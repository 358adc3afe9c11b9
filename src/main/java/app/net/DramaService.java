/*
 * Declares the retrofit calls on dramas, their comments, scores, watch progress and hot lists;
 * getInstance obtains an implementation from ServiceFactory, and each call returns a Flowable that
 * sends its request only when subscribed.
 */
package app.net;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** JSON calls on dramas and their comments. */
public interface DramaService {

    /**
     * A static interface method, so callers write DramaService.getInstance() without an
     * implementing class.
     */
    static DramaService getInstance() {
        return ServiceFactory.create(DramaService.class);
    }

    @POST("api/comment/addMovieComment.do")
    Flowable<ApiResponse<String>> submitComment(@Body RequestBody body);

    /** The number of comments of an episode (movieKey) of the drama. */
    @GET("api/comment/getMovieCommentCount.do")
    Flowable<ApiResponse<String>> getPlayUrl(@Query("movieId") int movieId, @Query("movieKey") String movieKey);

    /**
     * Headers come per call through the map, so the caller decides which extra headers this
     * request carries.
     */
    @GET("api/v3/drama/getDetail")
    Flowable<ApiResponse<DramaBean>> getDramaDetail(@Query("id") String id, @HeaderMap Map<String, String> headers);

    /**
     * The leading '/' makes retrofit resolve this path from the host root, dropping any path
     * segment of the base URL, unlike the relative paths in this interface.
     */
    @GET("/api/v3/drama/list")
    Flowable<DramaListResponse> getVodList(@QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    /** The dramas of the category typeId. */
    @GET("/api/v3/drama/list")
    Flowable<DramaListResponse> getDramaList(@Query("typeId1") int typeId);

    /**
     * movieId, currTime and finished travel as query parameters on a POST with no body.
     */
    @POST("api/v3/drama/reportProgress")
    Flowable<ApiResponse<String>> reportProgress(@Query("movieId") int movieId, @Query("currTime") int currTime,
                                                 @Query("finished") boolean finished);

    /** Rates the drama; data is its new score. */
    @POST("api/v3/drama/score")
    Flowable<ApiResponse<Float>> submitScore(@Query("movieId") int movieId, @Query("rating") int rating,
                                             @Query("score") float score);

    /**
     * data is typed as a raw String, so the caller parses it.
     */
    @GET("api/v3/drama/hotList")
    Flowable<ApiResponse<String>> getHotList(@Query("type") int type, @Query("serialNo") int serialNo);
}
