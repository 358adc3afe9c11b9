/*
 * Has no Gson annotations. The constructor takes a source name and its episode list, both final,
 * and getEpisodeCount treats a null list as zero episodes.
 */
package com.galvivo.request.net.data;

import java.io.Serializable;
import java.util.ArrayList;

/** The episodes of one play source (line) of a drama. */
public class VideoSourceData implements Serializable {
    private final String source;
    /**
     * Java serialization of this object succeeds only if the DramaVideosBean items in the list are
     * Serializable too.
     */
    private final ArrayList<DramaVideosBean> videoList;

    public VideoSourceData(String source, ArrayList<DramaVideosBean> videoList) {
        this.source = source;
        this.videoList = videoList;
    }

    public String getSource() {
        return source;
    }

    public ArrayList<DramaVideosBean> getVideoList() {
        return videoList;
    }

    public int getEpisodeCount() {
        return videoList == null ? 0 : videoList.size();
    }
}
