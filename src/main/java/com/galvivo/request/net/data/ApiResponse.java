/*
 * Wraps one JSON response string. The constructor reads it once into a code, a message and the raw
 * data element, and the parse methods later turn that data into a string or a Gson bean of the
 * requested class or type. When decrypt is asked, the data text goes through ResponseDecodeManager
 * before the empty check and before Gson sees it.
 */
package com.galvivo.request.net.data;

import com.galvivo.request.utils.ResponseDecodeManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import app.utils.GsonProvider;

/** The {code, msg, data} JSON envelope of a string response; data becomes a bean on request, decrypted first if asked. */
public class ApiResponse {
    @SerializedName("code")
    private int code = -1;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private JsonElement data;

    public ApiResponse(String json) {
        try {
            JsonObject root = GsonProvider.getGson().fromJson(json, JsonObject.class);
            if (root == null) {
                return;
            }
            JsonElement codeElement = root.get("code");
            if (codeElement != null && codeElement.isJsonPrimitive()) {
                code = codeElement.getAsInt();
            }
            // "msg" wins over "message": {"msg":"ok","message":"x"} gives "ok", and "message" is
            // read only when "msg" is absent.
            JsonElement msgElement = root.has("msg") ? root.get("msg") : root.get("message");
            if (msgElement != null && msgElement.isJsonPrimitive()) {
                message = msgElement.getAsString();
            }
            data = root.get("data");
        } catch (RuntimeException e) {
            // Any RuntimeException, such as Gson's syntax error or a non-numeric code in getAsInt,
            // resets code to -1; fields read before the failing step keep their values.
            code = -1;
        }
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // A primitive such as "abc" comes back without quotes, while an object or array comes back
        // as its JSON text, for example {"a":1}.
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    public <T> T parseData(Class<T> clazz) {
        return parseData(clazz, false);
    }

    public <T> T parseData(Class<T> clazz, boolean decrypt) {
        String text = dataText(decrypt);
        if (text == null || text.isEmpty()) {
            return null;
        }
        // String.class skips Gson, so the text is returned as is rather than parsed as a JSON
        // string.
        if (clazz == String.class) {
            return clazz.cast(text);
        }
        return GsonProvider.getGson().fromJson(text, clazz);
    }

    public Object parseData(Type type) {
        return parseData(type, false);
    }

    public Object parseData(Type type, boolean decrypt) {
        String text = dataText(decrypt);
        if (text == null || text.isEmpty()) {
            return null;
        }
        return type == String.class ? text : GsonProvider.getGson().fromJson(text, type);
    }

    private String dataText(boolean decrypt) {
        String text = getData();
        return decrypt ? ResponseDecodeManager.INSTANCE.decodeResponse(text) : text;
    }
}
