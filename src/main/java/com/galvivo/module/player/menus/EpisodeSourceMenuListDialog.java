/*
 * Lists the drama's play sources in one section of the player menu frame and closes after a
 * choice. show stores the drama and the current video in plain fields before showing the dialog,
 * and buildContent reads them when the view is created. A chosen source is posted on EventBus with
 * its source key, type 3 and its list position.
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

import app.events.PlayerSourceSelectedEvent;

/** The play sources of the drama, full screen; a choice is posted as a {@link PlayerSourceSelectedEvent} of type 3. */
public class EpisodeSourceMenuListDialog extends PlayerMenuDialog {

    private DramaBean drama;
    private DramaVideosBean video;

    public static void show(FragmentManager manager, DramaBean drama, DramaVideosBean video) {
        if (manager == null || drama == null) {
            return;
        }
        EpisodeSourceMenuListDialog dialog = new EpisodeSourceMenuListDialog();
        dialog.drama = drama;
        dialog.video = video;
        dialog.show(manager, "EpisodeSourceMenuListDialog");
    }

    @Override
    protected void buildContent(LinearLayout content) {
        // Fields set by show are not kept in any saved state, so a dialog rebuilt without them has
        // no drama and closes itself.
        if (drama == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Source data is parsed on first use; if parsing still leaves null, the empty list gives
        // an empty section.
        if (drama.getVideoSourceData() == null) {
            drama.parseVideoSource();
        }
        ArrayList<VideoSourceData> sources = drama.getVideoSourceData() != null
                ? drama.getVideoSourceData() : new ArrayList<>();
        String[] labels = new String[sources.size()];
        int selected = -1;
        for (int i = 0; i < sources.size(); i++) {
            VideoSourceData source = sources.get(i);
            ArrayList<DramaVideosBean> videos = source.getVideoList();
            // The label is the display name of the source's first video, or the raw source key
            // when that source has no videos.
            labels[i] = videos != null && !videos.isEmpty() ? videos.get(0).getSourceCn() : source.getSource();
            // The current source is the one whose key equals the current video's getSourceCn. With
            // no match or no video, selected stays -1 and nothing is marked. With several matches
            // the last one wins.
            if (video != null && TextUtils.equals(source.getSource(), video.getSourceCn())) {
                selected = i;
            }
        }
        addSection(content, "播放源", labels, selected, index -> {
            PlayerSourceSelectedEvent event = new PlayerSourceSelectedEvent(sources.get(index).getSource(), 3);
            event.position = index;
            EventBus.getDefault().post(event);
            dismissAllowingStateLoss();
        });
    }
}
