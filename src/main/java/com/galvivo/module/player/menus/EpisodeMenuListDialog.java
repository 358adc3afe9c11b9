/*
 * Lists every episode of the playing video's source as one section of labels, with the playing one
 * preselected by path. show sets the drama and video before the dialog appears. Tapping an episode
 * posts it on the default EventBus with type 2 and closes the dialog.
 */
package com.galvivo.module.player.menus;

import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.events.EpisodeSelectedEvent;

/** All episodes of the playing source, full screen; a choice is posted as an {@link EpisodeSelectedEvent} of type 2. */
public class EpisodeMenuListDialog extends PlayerMenuDialog {

    /**
     * Held only in fields, not in arguments, so a dialog the system recreates has no drama and
     * closes itself in buildContent.
     */
    private DramaBean drama;
    private DramaVideosBean video;

    public static void show(FragmentManager manager, DramaBean drama, DramaVideosBean video) {
        if (manager == null || drama == null) {
            return;
        }
        EpisodeMenuListDialog dialog = new EpisodeMenuListDialog();
        dialog.drama = drama;
        dialog.video = video;
        dialog.show(manager, "EpisodeMenuListDialog");
    }

    private List<DramaVideosBean> episodesOfSource() {
        // Source data is parsed on first use.
        if (drama.getVideoSourceData() == null) {
            drama.parseVideoSource();
        }
        ArrayList<VideoSourceData> sources = drama.getVideoSourceData();
        if (sources != null && video != null) {
            for (VideoSourceData source : sources) {
                if (TextUtils.equals(source.getSource(), video.getSourceCn()) && source.getVideoList() != null) {
                    return source.getVideoList();
                }
            }
        }
        // Falls back to the drama's plain videos, or to an empty list, so buildContent never gets
        // null.
        return drama.getVideos() != null ? drama.getVideos() : new ArrayList<>();
    }

    @Override
    protected void buildContent(LinearLayout content) {
        if (drama == null) {
            dismissAllowingStateLoss();
            return;
        }
        List<DramaVideosBean> episodes = episodesOfSource();
        String[] labels = new String[episodes.size()];
        // Stays -1 when the playing video is not in the list.
        int selected = -1;
        for (int i = 0; i < episodes.size(); i++) {
            DramaVideosBean episode = episodes.get(i);
            // The label is the title, or the episode number when the title is empty.
            labels[i] = TextUtils.isEmpty(episode.getTitle()) ? String.valueOf(episode.getEpisode()) : episode.getTitle();
            if (video != null && TextUtils.equals(episode.getPath(), video.getPath())) {
                selected = i;
            }
        }
        addSection(content, "选集", labels, selected, index -> {
            EventBus.getDefault().post(new EpisodeSelectedEvent(episodes.get(index), 2));
            dismissAllowingStateLoss();
        });
    }
}
