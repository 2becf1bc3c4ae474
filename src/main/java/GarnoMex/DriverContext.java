package GarnoMex;

import java.util.HashMap;

/**
 * What a write runs with, by name: "connection", "query" and "settings".
 */
public class DriverContext {
    private final HashMap<String, Object> values = new HashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }
}
