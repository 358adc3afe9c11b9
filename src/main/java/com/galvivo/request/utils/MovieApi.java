/*
 * Wraps server calls for comments, play URLs, drama details and lists, user status, watch records,
 * scores and progress. Each method builds request parameters and calls DramaService or
 * UserApiClient. Every method except fetchHotList composes RxSchedulers.applySchedulers before
 * subscribing an anonymous BaseSubscriber or ApiCallback. That subscriber adapts the response into
 * the caller's SubscriberAdapter: some methods check the response code and report other codes as
 * errors, while others forward the body unchecked. The single instance comes from getInstance and
 * holds no state.
 */
package com.galvivo.request.utils;

import android.text.TextUtils;

import com.galvivo.exception.BaseException;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiCallback;
import app.net.ApiCodeUtil;
import app.net.ApiResponse;
import app.net.RxSchedulers;
import app.net.UserApiClient;

import org.reactivestreams.Subscription;

import app.net.DramaService;
import app.net.BaseSubscriber;

public class MovieApi {
    private static MovieApi instance;
    private MovieApi() {}

    /**
     * Creation is guarded by the class lock; the object has no fields.
     */
    public static MovieApi getInstance() {
        synchronized (MovieApi.class) {
            if (instance == null) {
                instance = new MovieApi();
            }
        }

        return instance;
    }

    /**
     * Sends all fields as one request body; movieEpisode goes as a string while the other numbers
     * stay numeric. On success the callback receives the response message text, not its data.
     */
    public void submitMovieComment(int movieId, String movieKey, int commentId,
                                   String commentContent, long movieTime, String movieName,
                                   int movieEpisode, final SubscriberAdapter<String> callback) {
        final Map<String, Object> params = new HashMap();
        params.put("movieId", movieId);
        params.put("movieKey", movieKey);
        params.put("commentContent", commentContent);
        params.put("commentId", commentId);
        params.put("movieTime", movieTime);
        params.put("movieName", movieName);
        params.put("movieEpisode", String.valueOf(movieEpisode));
        DramaService.getInstance().submitComment(ApiCodeUtil.toRequestBody(params)).compose(RxSchedulers.applySchedulers)
                .subscribe(new BaseSubscriber<ApiResponse<String>>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return true;
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> t) throws Throwable {
                        // A failed response is thrown from onSuccess rather than being passed to
                        // callback.onError here.
                        if (!t.isSuccess()) {
                            throw new Exception(t.getMessage());
                        } else {
                            callback.onNext(t.getMessage());
                        }
                    }
                });
    }

    /**
     * Reports true only when a response arrives with code 200. Any other code, or a null response,
     * yields false through onNext rather than through onError.
     */
    public void updateVideoDramaIds(String name, String ids, final SubscriberAdapter<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("videoDramaIds", ids);
        UserApiClient.getInstance().updateDramaIds(params).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<Object>>() {
            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return false;
            }

            @Override
            public void onSuccess(ApiResponse<Object> response) throws Throwable {
                boolean result = response != null && response.getCode() == 200;
                // If onNext throws an Exception, the stack trace is printed and onNext is called a
                // second time with the same result; an exception from that second call propagates
                // out of onSuccess.
                try {
                    callback.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onNext(result);
                }
            }
        });
    }


    /**
     * Sends the category in a cate header with an empty parameter map and forwards the reply as a
     * raw string with no code check; tag goes to BaseSubscriber.
     */
    public void fetchTypeExtend(int type, Object tag, final SubscriberAdapter<String> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("cate", "" + type);
        UserApiClient.getInstance().request("api/ex/v3/drama/typeExtend", new HashMap<String, String>(), headers)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<String>(tag) {
                    @Override
                    public boolean onFailure(Throwable e) {
                        // The base failure handling runs before the callback is told.
                        super.onFailure(e);
                        callback.onError(e);
                        return true;
                    }

                    @Override
                    public void onSuccess(String s) throws Throwable {
                        callback.onNext(s);
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Handing the Subscription to the callback lets the caller cancel the
                        // request through it.
                        callback.onSubscribe(s);
                    }
                });
    }

    /**
     * Forwards the data field of a code-200 response; any other code is thrown from onSuccess with
     * the server message instead of reaching callback.onError here.
     */
    public void fetchPlayUrl(int videoId, String sourceUrl, final SubscriberAdapter<String> callback) {
        DramaService.getInstance().getPlayUrl(videoId, sourceUrl).compose(RxSchedulers.applySchedulers)
                .subscribe(new BaseSubscriber<ApiResponse<String>>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return true;
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> t) throws Throwable {
                        if (t.getCode() != 200) {
                            throw new Exception(t.getMessage());
                        } else {
                            callback.onNext(t.getData());
                        }
                    }
                });
    }

    /**
     * 获取剧集详情
     *
     * @param id
     * @param callback
     */
    public void fetchDramaDetail(int id, final SubscriberAdapter<DramaBean> callback) {
        // The id is sent as a string with DramaUtils.maxAgeHeaders attached. A non-200 code
        // reaches callback.onError as a BaseException that carries no message.
        DramaService.getInstance().getDramaDetail(""+id, DramaUtils.maxAgeHeaders())
                .compose(RxSchedulers.applySchedulers)
                .subscribe(new ApiCallback<ApiResponse<DramaBean>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return super.onFailure(e);
                    }
                    @Override
                    public void onSuccess(ApiResponse<DramaBean> dramaBeanApiResponse) {
                        if (dramaBeanApiResponse.getCode() == 200) {
                            callback.onNext(dramaBeanApiResponse.getData());
                        } else {
                            callback.onError(new BaseException());
                        }
                    }
                });
    }


    /**
     * 获取剧集列表
     *
     * @param idspage
     * @param rows
     * @param vodIds
     * @param sort
     * @param callback
     */
    public void fetchVodList(int idspage, int rows, String vodIds, String sort, final SubscriberAdapter<DramaListResponse> callback) {
        // page and pagesize are always sent; vodIds and orderBy are added only when non-empty, so
        // null or an empty string leaves them out. The whole response object reaches the callback
        // with no code check.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", idspage);
        map.put("pagesize", rows);

        if (!TextUtils.isEmpty(vodIds)) {
            map.put("vodIds", vodIds);
        }
        if (!TextUtils.isEmpty(sort)) {
            map.put("orderBy", sort);
        }
        DramaService.getInstance().getVodList(map, DramaUtils.maxAgeHeaders())
                .compose(RxSchedulers.applySchedulers)
                .subscribe(new BaseSubscriber<DramaListResponse>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return super.onFailure(e);
                    }

                    @Override
                    public void onSuccess(DramaListResponse dramaListResponse) throws Throwable {
                        callback.onNext(dramaListResponse);
                    }
                });
    }


    /**
     * Passes on only the data part of the response without checking its code, so whatever getData
     * returns reaches onNext.
     */
    public void fetchDramaList(int id, final SubscriberAdapter<DramaListResponse.DramaListData> callback) {
        DramaService.getInstance().getDramaList(id)
                .compose(RxSchedulers.applySchedulers)
                .subscribe(new ApiCallback<DramaListResponse>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        callback.onError(e);
                        return false;
                    }

                    @Override
                    public void onSuccess(DramaListResponse dramaListResponse) {
                        callback.onNext(dramaListResponse.getData());
                    }
                });
    }



    /**
     * Forwards the whole response whatever its code, so the caller must check the code itself.
     */
    public void fetchUserStatus(String userName, final SubscriberAdapter<ApiResponse<Object>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        UserApiClient.getInstance().getUserStatus(params)
                .compose(RxSchedulers.applySchedulers)
                .subscribe(new ApiCallback<ApiResponse<Object>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return false;
                    }

                    @Override
                    public void onSuccess(ApiResponse<Object> response) throws Throwable {
                        callback.onNext(response);
                    }
                });
    }




    /**
     * 上报播放进度
     *
     * @param movieID
     * @param currTime
     * @param finished
     * @param callback
     */
    public void reportPlayProgress(int movieID, int currTime, boolean finished, final SubscriberAdapter<String> callback) {
        // Sends movieID, currTime and finished, then forwards the data field with no code check.
        DramaService.getInstance().reportProgress(movieID, currTime, finished)
                .compose(RxSchedulers.applySchedulers).subscribe(new BaseSubscriber<ApiResponse<String>>() {
            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(ApiResponse<String> t) throws Throwable {
                callback.onNext(t.getData());
            }
        });
    }


    /**
     * 评分
     *
     * @param movieId
     * @param rating
     * @param score
     * @param callback
     */
    public void submitScore(int movieId, int rating, float score, final SubscriberAdapter<Float> callback) {
        // A 200 code forwards the Float data; any other code reaches onError as a BaseException
        // carrying the server message.
        DramaService.getInstance().submitScore(movieId, rating, score)
                .compose(RxSchedulers.applySchedulers)
                .subscribe(new BaseSubscriber<ApiResponse<Float>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return super.onFailure(e);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Float> floatApiResponse) {
                        if (floatApiResponse.getCode() == 200) {
                            callback.onNext(floatApiResponse.getData());
                        } else {
                            callback.onError(new BaseException(floatApiResponse.getMessage()));
                        }
                    }
                });
    }


    /**
     * Parameters map to differently named request keys: record_sno to currTime, record_type to
     * updateTime, record_id to videoId, record_vipLevel to videoDramaId, record_new_name to
     * videoUrl, record_check_name to videoName, record_tp_number to videoType, record_tv_status to
     * videoSession, record_source_id to videoPart, record_cover to videoCover. The callback may be
     * null, and both paths check for that before calling it.
     */
    public void saveVideoRecord(final String username, final int record_sno, final String record_type,
                                final String record_id, final int record_vipLevel,final String record_new_name,
                                final String record_check_name, final int record_tp_number, final int record_tv_status,
                                final int record_source_id,final String record_cover,final SubscriberAdapter<ApiResponse<Object>> callback) {
        Map<String, Object> params = new HashMap();
        params.put("username", username);
        params.put("currTime", record_sno);
        params.put("updateTime", record_type);
        params.put("videoId", record_id);
        params.put("videoDramaId", record_vipLevel);
        params.put("videoUrl", record_new_name);
        params.put("videoName", record_check_name);
        params.put("videoType", record_tp_number);
        params.put("videoSession", record_tv_status);
        params.put("videoPart", record_source_id);
        params.put("videoCover", record_cover);

        UserApiClient.getInstance().saveRecord(ApiCodeUtil.toRequestBody(params)).
                compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<Object>>() {
            @Override
            public boolean onFailure(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
                return false;
            }

            @Override
            public void onSuccess(ApiResponse<Object> response) throws Throwable {
                if (response.getCode() != 200) {
                    // A non-200 code is thrown from onSuccess instead of calling the callback's
                    // onError directly.
                    throw new BaseException(response.getMessage());
                }
                if (callback != null) {
                    callback.onNext(response);
                }
            }
        });
    }

    /**
     * The first argument to getHotList is fixed at 0. Unlike the other calls, this one does not
     * compose RxSchedulers.applySchedulers; it only subscribes on Schedulers.io(), so no thread
     * switch for the callback is added here. The data is forwarded with no code check.
     */
    public void fetchHotList(int serialNo, final SubscriberAdapter<String> callback) {
        DramaService.getInstance().getHotList(0, serialNo)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiCallback<ApiResponse<String>>() {
                    @Override
                    public void onSuccess(ApiResponse<String> response) throws Throwable {
                        callback.onNext(response.getData());
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return true;
                    }
                });
    }

}
