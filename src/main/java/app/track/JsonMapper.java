/*
 * Converts between a string map and its JSON text through GsonUtils.
 */
package app.track;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores the extra_param maps of the track tables as JSON text. A null or empty column reads back
 * as an empty map.
 */
public final class JsonMapper {

    /**
     * An anonymous TypeToken subclass keeps the generic Map<String, String> type, which a plain
     * class literal cannot express.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {}.getType();

    public String toJson(Map<String, String> map) {
        // A null map is written as null, not as JSON text.
        return map == null ? null : GsonUtils.toJson(map);
    }

    public Map<String, String> fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return new HashMap<>();
        }
        Map<String, String> map = GsonUtils.fromJsonType(json, MAP_TYPE);
        return map != null ? map : new HashMap<>();
    }
}
