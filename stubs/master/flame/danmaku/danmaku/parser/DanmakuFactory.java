// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): makes danmaku of a given type with the common duration.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static final long COMMON_DANMAKU_DURATION = 3800;

    public static DanmakuFactory create() {
        return new DanmakuFactory();
    }

    /** Returns null for a type the stand-in does not draw (only right-to-left scrolling). */
    public BaseDanmaku createDanmaku(int type) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        BaseDanmaku danmaku = new BaseDanmaku(type);
        danmaku.duration = COMMON_DANMAKU_DURATION;
        return danmaku;
    }
}
