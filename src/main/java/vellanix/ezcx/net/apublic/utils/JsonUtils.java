package vellanix.ezcx.net.apublic.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson helpers for the server's JSON.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parseJsonToBean(String json, Class<T> beanClass) {
        return GSON.fromJson(json, beanClass);
    }

    /**
     * The list (or other value) of the given type, e.g. new TypeToken&lt;List&lt;Foo&gt;&gt;(){}.getType().
     */
    public static Object parseJsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * The value of a top-level field as text: a string or number as written, an object or array as its
     * JSON; "" when the field is missing or the text is no JSON object.
     */
    public static String getFieldValue(String json, String key) {
        try {
            JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
            if (value == null || value.isJsonNull()) {
                return "";
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String parseMapToJson(Map<String, ?> map) {
        return GSON.toJson(map);
    }
}
