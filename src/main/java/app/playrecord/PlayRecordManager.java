/*
 * Keeps the local watch history of VideoRecord rows, keyed by drama id, in step with a remote
 * history service, and wraps a few chat-room requests. saveLocalAndRemote writes a record on a
 * background executor, caches the drama's JSON in KeyValueStore under the drama id, then uploads
 * the record through syncHistory; getRecord joins that JSON back onto the row when read.
 * fetchRemoteHistory pulls the server's list and merges each entry with upsertRecord, while
 * deleteRecordsRemote removes ids on the server first and locally only after the server agrees.
 * AsyncTask methods report on the main thread; the remote paths report from executor or subscriber
 * threads.
 */
package app.playrecord;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.base.model.proto.ChatRoomProto;
import com.google.gson.internal.LinkedTreeMap;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.utils.RoomApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util.holder.EventData;
import com.galvivo.module.room.RoomSessionManager;
import app.playrecord.KeyValueStore;
import app.db.model.VideoRecord;
import app.db.model.VideoRecordAdapter;
import app.net.ApiCallback;
import app.net.ApiResponse;
import thread.util.BackgroundExecutor;
import thread.util.BackgroundExecutor2;

public class PlayRecordManager {

    /**
     * Receives the room looked up by fetchRoom; this class only ever passes true.
     */
    public interface RoomCallback {
        void onRoom(boolean success, ChatRoomProto.ChatRoomVO vo);
    }

    public interface SuccessCallback {
        void onSuccess(boolean success);
    }

    /**
     * Receives the created room's video id and room id, both turned into strings.
     */
    public interface IdsCallback {
        void onResult(boolean success, String videoId, String roomId);
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * The callback fires only from onNext, with true; no failure path in this method calls it, and
     * a null callback is ignored.
     */
    public static void createRoom(Context context, String roomName, String roomDesc, long videoId,
                                  String videoCover, String playSource,
                                  String roomPwd, IdsCallback callback) {
        RoomApiClient.getInstance().createChatRoom(roomName, roomDesc, videoId, videoCover, playSource, roomPwd, new SubscriberAdapter<ChatRoomProto.ChatRoomVO>() {
            @Override
            public void onNext(ChatRoomProto.ChatRoomVO vo) {
                super.onNext(vo);
                if (callback != null) {
                    callback.onResult(true, String.valueOf(vo.getVideoId()), String.valueOf(vo.getId()));
                }
            }
        });
    }

    /**
     * Deletes, on an AsyncTask, the first VideoRecord for each drama id and reports whether every
     * delete that ran succeeded. Ids with no record count as success: for [3, 7] where only 3 is
     * stored and its delete returns true, the result is true. The callback runs on the main thread
     * in onPostExecute and must be non-null.
     */
    public static void deleteRecords(ArrayList<Integer> videoIds, SuccessCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean both = true;
                for (int i = 0; i < videoIds.size(); i++) {
                    VideoRecord record = SQLite.select()
                            .from(VideoRecord.class)
                            .where(VideoRecordAdapter.videoDramaId.eq(videoIds.get(i)))
                            .querySingle();
                    if (record != null) {
                        boolean s = record.delete();
                        // Once one delete fails the result stays false, while the loop keeps
                        // deleting the remaining ids.
                        if (both && !s) {
                            both = false;
                        }
                    }
                }
                return both;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                callback.onSuccess(aBoolean);
            }
        }.execute();
    }

    /**
     * Runs synchronously. With several rows for the drama, the first in update-time order is
     * returned; the attached JSON is null when KeyValueStore has no entry for the id.
     */
    public static VideoRecord getRecord(int videoDramaId) {
        VideoRecord record = SQLite.select()
                .from(VideoRecord.class)
                .where(VideoRecordAdapter.videoDramaId.eq(videoDramaId))
                .orderBy(OrderBy.fromNameAlias(VideoRecordAdapter.updateTime.getNameAlias()))
                .querySingle();
        if (record != null) {
            // the drama's JSON is cached separately, keyed by its id
            String json = KeyValueStore.getValue(String.valueOf(videoDramaId));
            record.setVideoJson(json);
        }
        return record;
    }

    /**
     * Linear search by exact path match; returns null when no video matches.
     */
    private static DramaVideosBean findVideo(List<DramaVideosBean> videos, String videoPath) {
        for (int i = 0; i < videos.size(); i++) {
            DramaVideosBean video = videos.get(i);
            if (video.getPath().equals(videoPath)) {
                return videos.get(i);
            }
        }
        return null;
    }

    /**
     * Zero-based paging on an AsyncTask: pageCount 3 with pageSize 10 skips 30 rows and returns at
     * most the next 10, ordered by update time. listener receives the list on the main thread and
     * must be non-null.
     */
    public static void loadRecordPage(int pageCount, int pageSize, ListCallback listener) {
        EngineerFileLog.log("VideoRecord_TAG", "getRecordList ... ");
        new AsyncTask<Void, Void, List<VideoRecord>>() {
            @Override
            protected List<VideoRecord> doInBackground(Void... voids) {
                EngineerFileLog.log("VideoRecord_TAG", "getRecordList doInBackground 1... ");
                List<VideoRecord> modelList = SQLite
                        .select()
                        .from(VideoRecord.class)
                        .offset(pageCount * pageSize)
                        .limit(pageSize)
                        .orderBy(OrderBy.fromNameAlias(VideoRecordAdapter.updateTime.getNameAlias()))
                        .queryList();
                EngineerFileLog.log("VideoRecord_TAG", "getRecordList doInBackground 2... ");
                return modelList;
            }

            @Override
            protected void onPostExecute(List<VideoRecord> videoRecords) {
                super.onPostExecute(videoRecords);
                // The null check only shapes the log line; a null list is still passed on to the
                // listener.
                if (videoRecords == null) {
                    EngineerFileLog.log("VideoRecord_TAG", "getRecordList onPostExecute ... data is null");
                } else {
                    EngineerFileLog.log("VideoRecord_TAG", "getRecordList onPostExecute ... data size=" + videoRecords.size());
                }
                listener.onLoaded(videoRecords);
            }
        }.execute();
    }

    /**
     * Looks up the row matching both this drama and this exact video url and returns its stored
     * currTime, or 0 when there is no such row.
     */
    public static int getProgress(int videoDramaId, String videoPath) {
        VideoRecord record = SQLite.select()
                .from(VideoRecord.class)
                .where(VideoRecordAdapter.videoDramaId.eq(videoDramaId))
                .and(VideoRecordAdapter.videoUrl.eq(videoPath))
                .querySingle();
        if (record == null) {
            return 0;
        }
        EngineerFileLog.log("VideoRecord_TAG", "getRecordSeekTo = " + record.getCurrTime());
        return record.getCurrTime();
    }

    /**
     * callback is invoked only on success, with true, and is dereferenced without a null check.
     */
    public static void fetchRoom(Context context, long roomId, RoomCallback callback) {
        RoomApiClient.getInstance().getChatRoomById(roomId, new SubscriberAdapter<ChatRoomProto.ChatRoomVO>() {
            @Override
            public void onNext(ChatRoomProto.ChatRoomVO vo) {
                super.onNext(vo);
                callback.onRoom(true, vo);
            }
        });
    }

    /**
     * Does nothing, and never calls back, when username is empty or the list is empty. The ids are
     * joined with commas, so [4, 9, 12] becomes "4,9,12"; a single id becomes just that number,
     * the same text the loop would give. Only after the server returns true are the local rows
     * removed through deleteRecords.
     */
    public static void deleteRecordsRemote(String username, ArrayList<Integer> videoIds, SuccessCallback callback) {
        if (TextUtils.isEmpty(username) || videoIds.isEmpty()) {
            return;
        }
        String videos = "";
        if (videoIds.size() == 1) {
            videos = videos + String.valueOf(videoIds.get(0));
        } else {
            StringBuilder builder = new StringBuilder();
            int size = videoIds.size();
            for (int i = 0; i < size; i++) {
                Integer videoId = videoIds.get(i);
                builder.append(videoId);
                if (i != size - 1) {
                    builder.append(",");
                }
            }
            videos = builder.toString();
        }
        MovieApi.getInstance().updateVideoDramaIds(username, videos, new SubscriberAdapter<Boolean>() {

            // the remote delete already succeeded, so success is reported whatever the local result
            private void onDeleteDone(boolean result) {
                notifyResult(true);
            }

            // Throwables from the caller's callback are printed and swallowed here, so they do not
            // propagate into the subscriber.
            private static void invokeCallback(SuccessCallback callback, boolean authed) {
                if (callback == null) {
                    return;
                }
                try {
                    callback.onSuccess(authed);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(Boolean result) {
                super.onNext(result);
                if (result) {
                    // deleteRecords reports on the main thread, and notifyResult then hands the
                    // final callback to BackgroundExecutor2.
                    deleteRecords(videoIds, result1 -> onDeleteDone(result1));
                } else {
                    // A false server answer skips the local delete entirely.
                    notifyResult(false);
                }
            }

            private void notifyResult(boolean result) {
                BackgroundExecutor2.getInstance().execute(() -> invokeCallback(callback, result));
            }
        });
    }

    /**
     * Downloads the user's remote history and merges it into the local table. The response is
     * handled on BackgroundExecutor, where each parsed entry is written to the database. Gson's
     * untyped parsing yields a list of LinkedTreeMap objects with every JSON number as a Double,
     * hence the casts and intValue calls.
     */
    public static void fetchRemoteHistory(String username, ApiCallback callback) {
        String param = username;
        Log.d("VideoRecord_TAG", "req remote history param, username = " + param);
        MovieApi.getInstance().fetchUserStatus(username, new SubscriberAdapter<ApiResponse<Object>>() {

            private void handleRemoteHistory(ApiResponse<Object> response, ApiCallback callback) {
                try {
                    // Only code 200 is parsed; any other code is just logged, and the success
                    // callback below still runs with the response, so callers must check its code
                    // themselves.
                    if (response.getCode() == 200) {
                        Log.d("VideoRecord_TAG", "get remote record success data  = " + response.getData());
                        ArrayList videos = (ArrayList) response.getData();
                        for (int i = 0; i < videos.size(); i++) {
                            LinkedTreeMap obj = (LinkedTreeMap) videos.get(i);
                            VideoRecord record = new VideoRecord();
                            // A missing numeric key makes the cast value null and intValue throw,
                            // as does a bad date or a data field that is not a list; the catch
                            // below then reports onFailure, while entries already upserted stay
                            // saved.
                            record.setCurrTime(((Double) obj.get("currTime")).intValue());
                            // This is the same pattern syncHistory uses when uploading, so
                            // timestamps round-trip between the two.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = format.parse((String) obj.get("updateTime"));
                            record.setUpdateTime(date);
                            record.setVideoIdParsingRemark((String) obj.get("videoId"), true);
                            record.setVideoDramaId(((Double) obj.get("videoDramaId")).intValue());
                            record.setVideoUrl((String) obj.get("videoUrl"));
                            record.setVideoName((String) obj.get("videoName"));
                            // videoType is the one optional number: when absent or not a Double
                            // the record keeps its default type.
                            Object videoType = obj.get("videoType");
                            if (videoType instanceof Double) {
                                record.setVideoType(((Double) videoType).intValue());
                            }
                            record.setVideoSession(((Double) obj.get("videoSession")).intValue());
                            record.setVideoPart(((Double) obj.get("videoPart")).intValue());
                            record.setVideoCover((String) obj.get("videoCover"));
                            Log.w("VideoRecord_TAG", " parse video record  = " + record);
                            upsertRecord(record);
                        }
                    } else {
                        Log.d("VideoRecord_TAG", "get remote record fail msg  = " + response.getMessage());
                    }
                    // The success callback is handed to BackgroundExecutor2, and anything it
                    // throws is printed and dropped.
                    BackgroundExecutor2.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Throwable e) {
                    Log.d("VideoRecord_TAG", "get remote record fail msg  = " + response.getMessage());
                    // Failures from parsing are reported directly on the thread running
                    // handleRemoteHistory.
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onNext(ApiResponse<Object> response) {
                super.onNext(response);
                BackgroundExecutor.getInstance().execute(() -> handleRemoteHistory(response, callback));
            }
        });
    }

    /**
     * Uploads one record for username, formatting updateTime as yyyy-MM-dd HH:mm:ss. Returns at
     * once, without calling back, when no user is logged in. A throwable from callback.onSuccess
     * is rethrown wrapped in a RuntimeException inside the subscriber's onNext.
     */
    private static void syncHistory(String username, VideoRecord record, ApiCallback callback) {
        if (!UserProvider.getInstance().isLogin()) return;
        SimpleDateFormat format;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.d("VideoRecord_TAG", "req sync history param, username = " + username + ", cur time = "
                + record.getCurrTime() + ", update time = "
                + record.getUpdateTime() + ", video id = "
                + record.getVideoId() + ", video param id = "
                + record.getVideoDramaId() + ", video url = "
                + record.getVideoUrl() + ", video name = "
                + record.getVideoName() + ", video type = "
                + record.getVideoType() + ", session= "
                + record.getVideoSession() + ", video part = "
                + record.getVideoPart() + ", video cover= "
                + record.getVideoCover()
        );
        MovieApi.getInstance().saveVideoRecord(username, record.getCurrTime(),
                format.format(record.getUpdateTime()), record.getVideoId(),
                record.getVideoDramaId(), record.getVideoUrl(),
                record.getVideoName(), record.getVideoType(),
                record.getVideoSession(), record.getVideoPart(),
                record.getVideoCover(), new SubscriberAdapter<ApiResponse<Object>>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<Object> response) {
                        super.onNext(response);
                        if (callback != null) {
                            try {
                                callback.onSuccess(response);
                            } catch (Throwable e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
    }

    /**
     * Records the current playback position of a drama and shares it with the server, all on
     * BackgroundExecutor so the caller's thread does no database work. The old row for the drama
     * id is deleted and a new one inserted, so each call leaves a new row stamped with the current
     * time.
     */
    public static void saveLocalAndRemote(DramaBean bean, String videoPath, float currTime, float totalTime) {
        EngineerFileLog.log("saveRecordLocalAndRemote ...1 ");
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EngineerFileLog.log("saveRecordLocalAndRemote ...2 ");
                VideoRecord record = SQLite.select()
                        .from(VideoRecord.class)
                        .where(VideoRecordAdapter.videoDramaId.eq(bean.getId()))
                        .querySingle();
                if (record != null) {
                    record.delete();
                }
                record = new VideoRecord();
                // Positions are truncated to whole numbers, so 95.7 becomes 95.
                record.setCurrTime((int) currTime);
                record.setTotalTime((int) totalTime);
                record.setUpdateTime(new Date());
                record.setVideoDetail(bean.getBrief());
                record.setVideoDramaId(bean.getId());
                record.setVideoName(bean.getName());
                record.setVideoType(bean.getCateType2());
                if (bean.getCoverImage() != null) {
                    record.setVideoCover(bean.getCoverImage().getThumbnailPath());
                }
                // Without a video whose path equals videoPath, url, episode, season, remark and
                // videoId all stay unset on the new row.
                DramaVideosBean video = findVideo(bean.getVideos(), videoPath);
                if (video != null) {
                    record.setVideoUrl(video.getPath());
                    record.setVideoPart(video.getEpisode());
                    record.setVideoSession(video.getSeason());
                    record.setRemark(video.getSourceCn());
                    // videoId joins the source name and path with a bar: source "S1" and path
                    // "/a.mp4" give "S1|/a.mp4".
                    record.setVideoId(video.getSourceCn() + "|" + videoPath);
                }
                // The bean JSON is kept in KeyValueStore, not on the row, and getRecord reattaches
                // it from there.
                KeyValueStore.setValue(String.valueOf(bean.getId()),
                        app.utils.JsonParser.getInstance().toJson(bean));
                boolean r = record.save();
                EngineerFileLog.log("", "saveRecordLocalAndRemote ...3 r=" + r);
                // The event is posted after the local save and before the upload starts, whatever
                // save returned.
                EventBus.getDefault().post(new EventData(6));
                // Only upload success is logged here; the local row is kept whatever the upload
                // does.
                syncHistory(UserProvider.getInstance().getUsername(),
                        record, new ApiCallback() {
                            @Override
                            public void onSuccess(Object data) throws Throwable {
                                EngineerFileLog.log("reqSyncHistory success... ");
                            }
                        });
            }
        });
    }

    /**
     * Merges a record into the table by drama id, on the caller's thread. An existing row is
     * updated field by field and keeps its own totalTime and videoDetail, which are not copied;
     * otherwise the given record is inserted as is.
     */
    public static void upsertRecord(VideoRecord record) {
        VideoRecord videoRecord = SQLite.select()
                .from(VideoRecord.class)
                .where(VideoRecordAdapter.videoDramaId.eq(record.getVideoDramaId()))
                .querySingle();
        if (videoRecord != null) {
            videoRecord.setCurrTime(record.getCurrTime());
            videoRecord.setUpdateTime(record.getUpdateTime());
            videoRecord.setVideoId(record.getVideoId());
            videoRecord.setRemark(record.getRemark());
            videoRecord.setVideoDramaId(record.getVideoDramaId());
            videoRecord.setVideoUrl(record.getVideoUrl());
            videoRecord.setVideoName(record.getVideoName());
            videoRecord.setVideoType(record.getVideoType());
            videoRecord.setVideoSession(record.getVideoSession());
            videoRecord.setVideoPart(record.getVideoPart());
            videoRecord.setVideoCover(record.getVideoCover());
            videoRecord.save();
            Log.d("VideoRecord_TAG", "Update video record success.");
        } else {
            record.save();
            Log.d("VideoRecord_TAG", "Save a new video record success.");
        }
    }

    /**
     * Updates the current session's room, so RoomSessionManager's roomInfo must be set before
     * calling. correctionDo gets false on error and true for any onNext value, including a false
     * Boolean.
     */
    public static void updateRoomState(String state, ResultCallback correctionDo) {
        RoomApiClient.getInstance().updateChatRoom(state, RoomSessionManager.getInstance().roomInfo.getId(), new SubscriberAdapter<Boolean>() {
            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                correctionDo.onResult(false);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                super.onNext(aBoolean);
                correctionDo.onResult(true);
            }
        });
    }

    /**
     * Receives a page from loadRecordPage on the main thread.
     */
    public interface ListCallback {
        void onLoaded(List<VideoRecord> models);
    }

}
