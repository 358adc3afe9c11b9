package app.events;

import com.farsunset.cim.sdk.android.model.ReplyBody;

/** The room socket's reply to the client bind request. */
public class BindResultEvent {
    public ReplyBody result;

    public BindResultEvent(ReplyBody result) {
        this.result = result;
    }
}
