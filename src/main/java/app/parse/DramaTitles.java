package app.parse;

import android.text.TextUtils;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

/** Builds the player title of an episode. */
public class DramaTitles {

    /** "name 第N集" for an episode of a series, "name title" when the episode has its own title, else the name. */
    public static String getTitle(DramaBean drama, DramaVideosBean video) {
        String name = drama == null ? null : drama.getName();
        if (video == null) {
            return name == null ? "" : name;
        }
        if (TextUtils.isEmpty(name)) {
            return video.getTitle() == null ? "" : video.getTitle();
        }
        if (video.getEpisode() > 0 && hasOtherEpisodes(drama, video.getEpisode())) {
            return name + " 第" + video.getEpisode() + "集";
        }
        if (!TextUtils.isEmpty(video.getTitle()) && !video.getTitle().equals(name)) {
            return name + " " + video.getTitle();
        }
        return name;
    }

    private static boolean hasOtherEpisodes(DramaBean drama, int episode) {
        if (drama.getVideos() == null) {
            return false;
        }
        for (DramaVideosBean v : drama.getVideos()) {
            if (v != null && v.getEpisode() != episode) {
                return true;
            }
        }
        return false;
    }
}
