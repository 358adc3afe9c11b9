package app.events;

/** Shows (with its comment data) or hides the comment detail drawer. */
public class CommentDetailEvent {
    public boolean show;
    public Object data;

    public CommentDetailEvent(boolean show, Object data) {
        this.show = show;
        this.data = data;
    }
}
