/*
 * Fills the inherited selector list with one item per play source of a drama and marks the item
 * whose source string matches the playing video's. The drama's sources are parsed on demand if
 * they haven't been parsed yet.
 */
package com.galvivo.views;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;

import java.util.ArrayList;
import java.util.List;

/** Lists the play sources of a drama with the playing one marked; an item carries the source name. */
public class SourceSelectDialog extends PlayerSelectorDialog {

    public SourceSelectDialog(@NonNull Context context) {
        super(context, 0);
    }

    public void setData(DramaBean drama, DramaVideosBean video) {
        setHeaderText("选择播放源");
        List<PlayerItem> items = new ArrayList<>();
        if (drama != null) {
            if (drama.getVideoSourceData() == null) {
                drama.parseVideoSource();
            }
            ArrayList<VideoSourceData> sources = drama.getVideoSourceData();
            if (sources != null) {
                for (VideoSourceData source : sources) {
                    ArrayList<DramaVideosBean> videos = source.getVideoList();
                    // The display name comes from the first video's getSourceCn. A source with no
                    // videos falls back to its raw source string.
                    String name = videos != null && !videos.isEmpty() ? videos.get(0).getSourceCn() : source.getSource();
                    PlayerItem item = new PlayerItem(name, source);
                    item.source = source.getSource();
                    // The raw source strings are compared with TextUtils.equals, which treats two
                    // nulls as equal. A null video selects nothing.
                    item.selected = video != null && TextUtils.equals(source.getSource(), video.getSource());
                    items.add(item);
                }
            }
        }
        // This runs even with an empty list, so a null drama or a drama with no sources replaces
        // earlier items with none.
        setItems(items);
    }
}
