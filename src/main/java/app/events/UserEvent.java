package app.events;

import com.base.model.proto.UserProto;

/** A user who joined the room (sticky). */
public class UserEvent {
    public UserProto.UserVO user;

    public UserEvent(UserProto.UserVO user) {
        this.user = user;
    }
}
