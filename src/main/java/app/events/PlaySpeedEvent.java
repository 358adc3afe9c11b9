package app.events;

/** Posted when the playback speed changes. */
public class PlaySpeedEvent {
    public float speed;

    public PlaySpeedEvent(float speed) {
        this.speed = speed;
    }
}
