// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): turns a loaded data source into danmaku; subclasses parse.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected DanmakuTimer mTimer;
    protected DanmakuContext mContext;
    private Danmakus mDanmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setTimer(DanmakuTimer timer) {
        mTimer = timer;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    /** Parses the data source on the first call, then returns the same danmaku. */
    public Danmakus getDanmakus() {
        if (mDanmakus == null) {
            // The library also resets and then updates the context factory's duration data around
            // parse(); this stub skips both steps.
            mDanmakus = parse();
            releaseDataSource();
        }
        return mDanmakus;
    }

    protected abstract Danmakus parse();

    public void release() {
        releaseDataSource();
        mDanmakus = null;
    }

    protected void releaseDataSource() {
        if (mDataSource != null) {
            mDataSource.release();
            mDataSource = null;
        }
    }
}
