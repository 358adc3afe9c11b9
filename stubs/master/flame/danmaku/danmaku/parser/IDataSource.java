// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): the raw danmaku data a loader hands to a parser.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();

    void release();
}
