package com.garsatro.helper.json;

/**
 * JSON to a data class, as JsonHelper.toObject.
 */
public final class JsonConverter {

    private JsonConverter() {
    }

    /** Same as JsonHelper.toObject: null for null, "" or bad input. */
    public static <T> T toObject(String json, Class<T> cls) {
        return JsonHelper.toObject(json, cls);
    }
}
