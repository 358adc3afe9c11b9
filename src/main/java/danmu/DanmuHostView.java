/*
 * A DanmakuView that remembers the DanmakuContext it was prepared with. A maximum visible count
 * set through getConfig() therefore takes effect whether it is set before or after prepare. Before
 * prepare, setMaxCount only stores the count and prepare copies it into the context. Afterwards
 * setMaxCount updates the context directly.
 */
package danmu;

import android.content.Context;
import android.util.AttributeSet;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/** The DanmakuFlameMaster view hosted in layout_danmu. */
public class DanmuHostView extends DanmakuView {
    private final Config config = new Config();

    public DanmuHostView(Context context) {
        super(context);
    }

    public DanmuHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuHostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config.context = context;
        // A count of 0 means it was never set, and the context keeps its own limit.
        if (config.maxCount > 0) {
            context.setMaximumVisibleSizeInScreen(config.maxCount);
        }
        super.prepare(parser, context);
    }

    public Config getConfig() {
        return config;
    }

    /** The display limits of the view, applied to the context it was prepared with. */
    public static class Config {
        /**
         * Null until prepare runs, so setMaxCount can only store the count before then.
         */
        private DanmakuContext context;
        private int maxCount;

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            if (context != null) {
                context.setMaximumVisibleSizeInScreen(maxCount);
            }
        }
    }
}
