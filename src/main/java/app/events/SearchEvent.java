package app.events;

import com.galvivo.request.net.data.DramaBean;

/** A search action: type 0 = by keyword, 3 = by drama. */
public class SearchEvent {
    public int type;
    public String keyword;
    public DramaBean drama;

    public SearchEvent(int type) {
        this.type = type;
    }
}
