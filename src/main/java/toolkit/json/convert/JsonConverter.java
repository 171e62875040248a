package toolkit.json.convert;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Turns the server's JSON answers into the app's model classes and the app's objects and request
 * parameters into JSON text, through Gson.
 */
public class JsonConverter {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T parseJson(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    /** The request parameters as one JSON object, e.g. {"taskId":"7","advance":{...}}. */
    public String encodeParams(Map<String, ?> params) {
        return gson.toJson(params);
    }
}
