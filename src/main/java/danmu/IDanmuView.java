package danmu;

/** The danmu layer a player shows over the video. */
public interface IDanmuView {
    void start(long startPosition);

    void seekTo(long position);

    /**
     * Takes an int position, unlike the long used by start and seekTo.
     */
    void updatePosition(int position);

    void pause();

    void resume();

    void stop();

    void destroy();

    void send(String msg, int time, String color);

    void sendInstant(String msg, int color);

    boolean getSwitch();

    void setSwitch(boolean isOpen);

    void setConfig(DanmuConfig config);
}
