// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): the display settings a danmaku view draws with.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = DanmakuFactory.create();

    public int danmakuStyle = -1;
    public float[] danmakuStyleValues = new float[0];
    public float scaleTextSize = 1.0f;
    public float scrollSpeedFactor = 1.0f;
    public int transparency = 255;
    public boolean isTextBold;
    public int margin;
    /** At most this many danmaku on screen; 0 or less means no limit. */
    public int maximumNumsInScreen = -1;
    public boolean duplicateMergingEnabled;
    public Map<Integer, Integer> maximumLines = new HashMap<>();
    public Map<Integer, Boolean> overlappingPrevention = new HashMap<>();
    public BaseCacheStuffer cacheStuffer = new SimpleTextCacheStuffer();
    public BaseCacheStuffer.Proxy cacheStufferProxy;
    /** Bumped by every setter, so measured sizes and cached drawings are redone. */
    public int configVersion;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        return changed();
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return changed();
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        duplicateMergingEnabled = enable;
        return changed();
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return changed();
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return changed();
    }

    public DanmakuContext setDanmakuBold(boolean bold) {
        isTextBold = bold;
        return changed();
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines = pairs == null ? new HashMap<>() : pairs;
        return changed();
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingPrevention = pairs == null ? new HashMap<>() : pairs;
        return changed();
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return changed();
    }

    public DanmakuContext setDanmakuTransparency(float alpha) {
        transparency = Math.max(0, Math.min(255, (int) (alpha * 255)));
        return changed();
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        maximumNumsInScreen = maxSize;
        return changed();
    }

    /**
     * Only counts the change: in the library, setters also update the displayer and notify
     * callbacks registered on the context, and none of that happens here.
     */
    private DanmakuContext changed() {
        configVersion++;
        return this;
    }
}
