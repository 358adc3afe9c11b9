package app.events;

/** Update download progress: what 1 = progress (data: Float), 3 = error (data: Throwable). */
public class DownloadEvent {
    public int what;
    public Object data;

    public DownloadEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }
}
