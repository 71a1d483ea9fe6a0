/*
 * Converts JSON text to objects of a given Type, and objects to JSON, with one shared Gson
 * instance. Gson parse errors become MalformedDataException.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON to objects and back, over Gson.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new MalformedDataException(e);
        }
    }

    /**
     * Same as fromJson, including the exception it throws.
     */
    public <T> T parse(String json, Type type) {
        return fromJson(json, type);
    }

    public String toJson(Object object) {
        return GSON.toJson(object);
    }
}
