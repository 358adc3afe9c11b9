package com.galvivo.plugin.chat;

import org.json.JSONException;
import org.json.JSONObject;

/** The online count of a live room, carried by a room event as {"count": n}. */
public class OnlineInfo {

    private final int count;

    public OnlineInfo(int count) {
        this.count = count;
    }

    /** The info in json, or null when json carries no count. */
    public static OnlineInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("count")) {
                return null;
            }
            return new OnlineInfo(object.getInt("count"));
        } catch (JSONException e) {
            return null;
        }
    }

    public int getCount() {
        return count;
    }
}
