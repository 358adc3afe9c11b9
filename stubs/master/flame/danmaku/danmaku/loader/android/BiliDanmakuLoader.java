// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): loads a Bilibili XML danmaku stream (<d p="time,type,size,color,...">text</d>).
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

/**
 * This stub loads only from a stream; the library's loader can also load from a uri string.
 */
public class BiliDanmakuLoader implements ILoader {
    private AndroidFileSource dataSource;

    @Override
    public void load(InputStream in) throws IllegalDataException {
        if (in == null) {
            throw new IllegalDataException("no danmaku stream");
        }
        dataSource = new AndroidFileSource(in);
    }

    @Override
    public AndroidFileSource getDataSource() {
        return dataSource;
    }
}
