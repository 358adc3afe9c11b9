package theme;

import java.util.HashMap;

/** A page's skin properties as parsed from the theme JSON, kept by their JSON key. */
public class SkinProp {

    private final HashMap<String, String> values = new HashMap<>();

    public String getValue(String key) {
        return values.get(key);
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }
}
