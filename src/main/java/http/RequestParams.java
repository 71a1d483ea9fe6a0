/*
 * Keeps request parameters in insertion order and turns every value into text with String.valueOf,
 * so 5 becomes "5".
 */
package http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of a request; a value put under a name already there replaces it.
 */
public class RequestParams {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        // A null value is stored as null, and HttpRequestBuilder leaves such entries out of the
        // request.
        values.put(key, value == null ? null : String.valueOf(value));
    }

    public Value get(String key) {
        // Never returns null: a missing key gives a Value whose asString() is null.
        return new Value(values.get(key));
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Map<String, String> toMap() {
        // Returns the live map, not a copy.
        return values;
    }

    public static class Value {
        private final String value;

        Value(String value) {
            this.value = value;
        }

        public String asString() {
            return value;
        }
    }
}
