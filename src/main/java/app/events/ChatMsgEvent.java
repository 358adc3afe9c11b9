package app.events;

import com.farsunset.cim.sdk.android.model.SentBody;

/** A chat message the user sent to the room. */
public class ChatMsgEvent {
    public SentBody sentBody;

    public ChatMsgEvent(SentBody sentBody) {
        this.sentBody = sentBody;
    }

    public SentBody getSentBody() {
        return sentBody;
    }
}
