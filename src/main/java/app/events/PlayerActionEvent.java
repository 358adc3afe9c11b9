package app.events;

/** A player menu button: 0 episodes, 1 sources, 2 speed, 4 more menu, 5 next, 6 skip head/tail, 7 danmu settings. */
public class PlayerActionEvent {
    public int action;

    public PlayerActionEvent(int action) {
        this.action = action;
    }
}
