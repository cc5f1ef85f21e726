package com.garsatro.helper.json;

/**
 * Short name for JsonHelper.toObject.
 */
public final class G {

    private G() {
    }

    /** Same as JsonHelper.toObject: null for null, "" or bad input. */
    public static <T> T toObject(String json, Class<T> cls) {
        return JsonHelper.toObject(json, cls);
    }
}
