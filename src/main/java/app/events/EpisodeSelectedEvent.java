package app.events;

import com.galvivo.request.net.data.DramaVideosBean;

/** An episode chosen from an episode list; type tells which list. */
public class EpisodeSelectedEvent {
    public DramaVideosBean video;
    public int type;

    public EpisodeSelectedEvent(DramaVideosBean video) {
        this.video = video;
    }

    public EpisodeSelectedEvent(DramaVideosBean video, int type) {
        this.video = video;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
