package danmu;

/** Drives a danmaku view: loads, times, sends and shows the danmu of the playing video. */
public interface IDanmuPresenter {
    /**
     * Loads the danmu of the playing video from the given position on.
     */
    void request(long position);

    void updatePosition(long position);

    void pause();

    void resume();

    void stop();

    void destroy();

    void send(CharSequence text, int time, String color);

    void sendInstant(CharSequence text, int color);

    boolean getSwitch();

    void setSwitch(boolean on);
}
