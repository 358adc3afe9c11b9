package app.events;

/** A speed chosen from the speed menu. */
public class PlayerSpeedSelectedEvent {
    public float speed;

    public PlayerSpeedSelectedEvent(float speed) {
        this.speed = speed;
    }
}
