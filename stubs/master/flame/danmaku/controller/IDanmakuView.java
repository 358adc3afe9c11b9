// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): the danmaku view a player drives.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    boolean isPrepared();

    boolean isPaused();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku danmaku);

    long getCurrentTime();

    void start();

    void seekTo(Long ms);

    void pause();

    void resume();

    void show();

    void hide();

    void clearDanmakusOnScreen();

    void release();
}
