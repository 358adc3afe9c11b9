package app.events;

import com.farsunset.cim.sdk.android.model.Message;

/** A room message pushed by the chat socket (sticky). */
public class CommentEvent {
    public Message message;

    public CommentEvent(Message message) {
        this.message = message;
    }
}
