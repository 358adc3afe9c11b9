package app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The one shared Gson instance of the app. */
public class GsonProvider {

    private static final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    public static Gson getGson() {
        return gson;
    }
}
