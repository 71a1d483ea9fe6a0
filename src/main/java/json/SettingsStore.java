/*
 * Holds a list of ordered key-value maps. Each map returns itself from asObject and getInfo, and
 * getEntry gives one of its values as text.
 */
package json;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The list of settings objects a user's record carries, as the server sends them.
 */
public class SettingsStore extends ArrayList<SettingsStore.Item> {

    public Item getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
        return get(index);
    }

    /** One settings object: its named values. */
    public static class Item extends LinkedHashMap<String, Object> {

        public Item asObject() {
            return this;
        }

        public Item getInfo() {
            return this;
        }

        public Map.Entry<String, String> getEntry(String key) {
            Object value = get(key);
            // A missing key or a null value gives an entry with a null value. Other values go
            // through String.valueOf, so a Double 1.0 becomes "1.0".
            return new AbstractMap.SimpleEntry<>(key, value == null ? null : String.valueOf(value));
        }
    }
}
