package app.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exception-free readers over org.json objects. parseObject returns null for invalid text. Each
 * getter checks for a null object, the key's presence and the stored type, and falls back to
 * false, an empty string or null.
 */
public class JsonUtils {

    public static JSONObject parseObject(String content) {
        JSONObject rootJsonObj = null;

        try {
            rootJsonObj = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootJsonObj;
    }

    public static Boolean getBoolean(JSONObject jsonObject, String key) {
        boolean result = false;

        try {
            if (jsonObject != null && jsonObject.has(key)) {
                Object objVal = jsonObject.get(key);
                // Only a real JSON boolean counts; the string "true" or a number yields false.
                if (objVal != null && objVal instanceof Boolean) {
                    result = jsonObject.getBoolean(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getString(JSONObject jsonObject, String key) {
        String result = "";

        try {
            if (jsonObject != null && jsonObject.has(key)) {
                Object objVal = jsonObject.get(key);
                // A JSON null is not a String and so gives an empty result, and the text "null" is
                // mapped to empty as well.
                if (objVal != null && objVal instanceof String) {
                    result = jsonObject.getString(key);
                    if ("null".equals(result)) {
                        result = "";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        // optJSONObject gives null when the key is missing or holds a value that is not an object.
        return jsonObject.optJSONObject(key);
    }
}
