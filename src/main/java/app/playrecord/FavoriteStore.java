/*
 * Keeps a saved DataRecord for each drama in the local DBFlow database, keyed by drama id, with
 * lookup, removal and paged listing. save builds a fresh row from a DramaBean and the chosen
 * video, replacing any row already stored for that drama id. It also stores the whole bean as JSON
 * inside the row. loadPage runs its query on an AsyncTask and hands the list to a LoadCallback on
 * the main thread; the other methods query on the caller's thread.
 */
package app.playrecord;

import android.os.AsyncTask;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

import app.db.model.DataRecord;
import app.db.model.VideoFollowAdapter;

public class FavoriteStore {

    /**
     * Removes only the first row matching the drama id; an id with no row is a no-op.
     */
    public static void deleteById(int id) {
        DataRecord rec = SQLite
                .select()
                .from(DataRecord.class)
                .where(VideoFollowAdapter.VIDEO_DRAMA_ID.eq(id))
                .querySingle();
        if (rec != null) {
            rec.delete();
        }
    }

    /**
     * Rows are skipped by pageIndex * pageSize, so pageIndex is zero-based: page 2 of size 20
     * starts at offset 40 and returns rows 41 to 60. The list reaches loadCallback in
     * onPostExecute, and loadCallback is dereferenced there without a check, so it must be
     * non-null.
     */
    public static void loadPage(int pageIndex, int pageSize, LoadCallback loadCallback) {
        new AsyncTask<Void, Void, List<DataRecord>>() {
            @Override
            protected List<DataRecord> doInBackground(Void... voids) {
                List<DataRecord> modelList = SQLite
                        .select()
                        .from(DataRecord.class)
                        .offset(pageIndex * pageSize)
                        .limit(pageSize)
                        .orderBy(OrderBy.fromNameAlias(VideoFollowAdapter.UPDATE_TIME.getNameAlias()))
                        .queryList();
                return modelList;
            }

            @Override
            protected void onPostExecute(List<DataRecord> videoRecords) {
                super.onPostExecute(videoRecords);
                loadCallback.onLoaded(videoRecords);
            }
        }.execute();
    }

    /**
     * Returns null when no row matches; with several matches, the first in update-time order is
     * returned.
     */
    public static DataRecord getById(int id) {
        DataRecord rec = SQLite
                .select()
                .from(DataRecord.class)
                .where(VideoFollowAdapter.VIDEO_DRAMA_ID.eq(id))
                .orderBy(OrderBy.fromNameAlias(VideoFollowAdapter.UPDATE_TIME.getNameAlias()))
                .querySingle();
        return rec;
    }


    /**
     * Linear search comparing each video's path with videoId; returns null when none matches.
     */
    private static DramaVideosBean findVideo(List<DramaVideosBean> videos, String videoId) {
        for (int i = 0; i < videos.size(); i++) {
            DramaVideosBean video = videos.get(i);
            if (video.getPath().equals(videoId)) {
                return videos.get(i);
            }
        }
        return null;
    }

    public static void save(DramaBean bean, String videoId, float currTime, float totalTime) {
        DataRecord record = SQLite
                .select()
                .from(DataRecord.class)
                .where(VideoFollowAdapter.VIDEO_DRAMA_ID.eq(bean.getId()))
                .querySingle();
        if (record != null) {
            // The row is replaced rather than edited, so the drama gets a new row carrying a fresh
            // update time.
            record.delete();
        }
        record = new DataRecord();
        // The float positions are truncated toward zero, so 12.9 becomes 12.
        record.setCurrTime((int)currTime);
        record.setTotalTime((int)totalTime);
        record.setUpdateTime(new Date());
        record.setVideoDetail(bean.getBrief());
        record.setVideoId(videoId);
        record.setVideoDramaId(bean.getId());
        record.setVideoName(bean.getName());
        record.setVideoType(bean.getCateType2());
        record.setEnd(bean.isEnd());
        record.setRemark(bean.getRemark());
        if (bean.getCoverImage() != null) {
            record.setVideoCover(bean.getCoverImage().getThumbnailPath());
        }
        // When no video's path equals videoId, the url, episode and season fields stay unset on
        // the new row.
        DramaVideosBean video = findVideo(bean.getVideos(), videoId);
        if (video != null) {
            record.setVideoUrl(video.getPath());
            record.setVideoPart(video.getEpisode());
            record.setVideoSession(video.getSeason());
        }
        record.setVideoJson(app.utils.JsonParser.getInstance().toJson(bean));
        record.save();
    }

    public interface LoadCallback {
        void onLoaded(List<DataRecord> models);
    }

}
