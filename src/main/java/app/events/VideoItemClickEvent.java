/*
 * Carries a downloaded drama and its file path, set once at construction; both fields are public,
 * and only the drama has a getter.
 */
package app.events;

import com.galvivo.request.net.data.DramaBean;

/** A downloaded episode chosen for playing. */
public class VideoItemClickEvent {
    public DramaBean dramaBean;
    public String filePath;

    public VideoItemClickEvent(DramaBean dramaBean, String filePath) {
        this.dramaBean = dramaBean;
        this.filePath = filePath;
    }

    public DramaBean getDramaBean() {
        return dramaBean;
    }
}
