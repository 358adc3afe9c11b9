/*
 * Gson-based JSON conversion around one shared instance, which wraps the Gson from GsonProvider
 * for fromJson and toJson. The pretty-printing and list-parsing paths build their own Gson objects
 * instead. prettyJson returns its input unchanged when it cannot parse it, and fromJsonList
 * returns an empty or partial list on failure.
 */
package app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonParser {
    private static JsonParser instance;
    private Gson gson;

    public static JsonParser getInstance() {
        // The whole check runs under the class lock, so only the first caller creates the instance
        // and the others wait for it.
        synchronized (JsonParser.class) {
            if (instance == null) {
                synchronized (JsonParser.class) {
                    if (instance == null) {
                        instance = new JsonParser();
                    }
                }
            }
        }

        return instance;
    }

    public static String prettyJson(String origin) {
        String json = origin;
        try {
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .create();
            com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
            JsonElement element = parser.parse(origin);
            json = gson.toJson(element);
        } catch (Exception e) {

        }

        return json;
    }

    public JsonParser() {
        gson = GsonProvider.getGson();
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Parses the text as a JSON array and converts each element with a default Gson, so
     * GsonProvider settings don't apply. Non-array input or a failing element stops the loop, and
     * the items converted so far are returned.
     */
    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> resultList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                resultList.add(gson.fromJson(element, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public String toPrettyJson(Object body) {
        // Null yields an empty string, whereas toJson passes null straight to Gson.
        if (body == null) {
            return "";
        }
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(body);
    }

    public String toJson(Object body) {
        return gson.toJson(body);
    }
}
