package app.store;

import java.util.HashMap;

public class KeyValueStore {

    private HashMap<String, String> values;

    public KeyValueStore(){
        this.values = new HashMap<String, String>();
    }

    public String getValue(String key){
        return values.get(key);
    }

    public void putValue(String key, String value){
        values.put(key, value);
    }
}
