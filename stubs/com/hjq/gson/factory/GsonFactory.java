package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

/**
 * Stand-in for the GsonFactory library (not served by the registries here): one shared Gson, and the callback that the
 * library calls when a JSON value has another type than the field it fills. This plain Gson raises such errors
 * instead, so the callback is only kept.
 */
public final class GsonFactory {

    public interface JsonCallback {
        void onTypeException(TypeToken<?> typeToken, String fieldName, JsonToken jsonToken);
    }

    private static volatile Gson gson;
    private static volatile JsonCallback callback;

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        if (gson == null) {
            synchronized (GsonFactory.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    public static void setJsonCallback(JsonCallback jsonCallback) {
        callback = jsonCallback;
    }

}
