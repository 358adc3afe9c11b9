package app.events;

import com.galvivo.request.net.data.DramaBean;

/** Asks to play a downloaded episode from its file. */
public class PlayDownloadEvent {
    public DramaBean drama;
    public String filePath;

    public PlayDownloadEvent(DramaBean drama, String filePath) {
        this.drama = drama;
        this.filePath = filePath;
    }
}
