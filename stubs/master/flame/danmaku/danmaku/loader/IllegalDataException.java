// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): thrown when a loader gets no usable danmaku data.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(String message) {
        super(message);
    }
}
