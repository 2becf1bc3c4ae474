package GarnoMex;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the status and message of each item of a JSON reply at the settings' errorcodepath and
 * errormessagepath ("/json" is the reply; an array is entered at the item's index).
 */
public class JsonErrorParser {
    private final ParameterSet settings;

    public JsonErrorParser(ParameterSet settings) {
        this.settings = settings;
    }

    public String codeAt(JSONObject reply, int index) {
        return valueAt(reply, settings.get("errorcodepath"), index);
    }

    public String messageAt(JSONObject reply, int index) {
        return valueAt(reply, settings.get("errormessagepath"), index);
    }

    private static String valueAt(JSONObject reply, String path, int index) {
        Object node = reply;
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals("json"))
                continue;
            node = (node instanceof JSONArray) ? ((JSONArray) node).opt(index) : node;
            node = (node instanceof JSONObject) ? ((JSONObject) node).opt(part) : null;
        }
        node = (node instanceof JSONArray) ? ((JSONArray) node).opt(index) : node;
        return (node == null || node == JSONObject.NULL) ? null : node.toString();
    }
}
