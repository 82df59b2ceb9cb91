/*
 * Shares one Gson instance for all conversions; serialization failures become an empty string,
 * while parse failures propagate to the caller.
 */
package app.track;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    public static final Gson gson = new Gson();


    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            return "";
        }
    }


    public static <T> T fromJson(String json, Class<T> tClass) {
        return gson.fromJson(json, tClass);
    }


    public static <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }

}
