/*
 * Parses JSON text with org.json and walks the result recursively: toValue picks a conversion from
 * the target type, toList sends each array element back through toValue, and data objects are
 * built by newInstance and then filled field by field from the list that fields() returns.
 * Serialising runs the other way through toJsonValue over that same field list. Each public method
 * catches any exception, logs it through L.e and returns null, so a caller gets null both for
 * absent input and for a failed conversion.
 */
package com.garsatro.helper.json;

import com.garsatro.core.L;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * JSON to and from plain data classes, matched by public field name (superclass fields too).
 * Numbers fill String fields and numeric strings fill number fields. Inner (non-static)
 * classes are created with the object that holds them as their enclosing instance.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /** Null for null, "" or JSON that does not parse. */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // nextValue accepts any top-level JSON value, not only an object: toObject("5",
            // String.class) gives "5". The holder is null at the top level.
            return (T) toValue(new JSONTokener(json).nextValue(), cls, null);
        } catch (Exception e) {
            L.e(e);
            return null;
        }
    }

    /** A JSON array as a list; null for null, "" or bad input. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // The JSONArray constructor throws when the text is not an array, and the catch below
            // turns that into null.
            return (List<T>) toList(new JSONArray(json), cls, null);
        } catch (Exception e) {
            L.e(e);
            return null;
        }
    }

    /** Null fields are left out. Null for a null object. */
    public static String toJson(Object o) {
        if (o == null) {
            return null;
        }
        try {
            Object json = toJsonValue(o);
            // A top-level String is quoted so that the result is valid JSON text: toJson("a")
            // gives "\"a\"", while toJson(5) gives "5".
            return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        } catch (Exception e) {
            L.e(e);
            return null;
        }
    }

    private static Object toValue(Object json, Type type, Object holder) throws Exception {
        // JSONObject.NULL is how org.json represents a JSON null, so an explicit null and a
        // missing key give the same result.
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        // A parameterized type such as List<Item> is reduced to its raw class for the checks
        // below; the type argument is read again for lists.
        Class<?> cls = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (cls == String.class) {
            // Any JSON value fills a String: 12 gives "12", and an object or array gives its JSON
            // text.
            return json.toString();
        }
        if (cls == int.class || cls == Integer.class) {
            // The value is truncated, not rounded: "50.9" gives 50, and text or true gives 0.
            return (int) toDouble(json);
        }
        if (cls == long.class || cls == Long.class) {
            // A Number is converted directly, so a long above 2^53 keeps the exact value that a
            // double would round.
            return json instanceof Number ? ((Number) json).longValue() : (long) toDouble(json);
        }
        if (cls == double.class || cls == Double.class) {
            return toDouble(json);
        }
        if (cls == boolean.class || cls == Boolean.class) {
            // parseBoolean ignores case: "TRUE" gives true, while any other text, "1" included,
            // gives false.
            return json instanceof Boolean ? json : Boolean.parseBoolean(json.toString());
        }
        if (List.class.isAssignableFrom(cls)) {
            // A raw List has no type argument, so its elements fall through to the Object case and
            // stay as org.json values.
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            return json instanceof JSONArray ? toList((JSONArray) json, item, holder) : null;
        }
        if (cls == Object.class || !(json instanceof JSONObject)) {
            // An Object target takes the JSON value as it is; a data class given a string or
            // number gives null.
            return cls.isInstance(json) ? json : null;
        }
        JSONObject object = (JSONObject) json;
        // The new object becomes the holder for its own fields, so a nested inner-class field gets
        // it as its enclosing instance.
        Object o = newInstance(cls, holder);
        for (Field f : fields(cls)) {
            Object value = toValue(object.opt(f.getName()), f.getGenericType(), o);
            // Null is skipped, so missing keys keep the constructor's defaults and primitive
            // fields are never set to null.
            if (value != null) {
                f.set(o, value);
            }
        }
        return o;
    }

    private static List<Object> toList(JSONArray array, Type item, Object holder) throws Exception {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.opt(i), item, holder));
        }
        return list;
    }

    /** Lenient: "" or text gives 0, "50.00" gives 50.0. */
    private static double toDouble(Object json) {
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        try {
            return Double.parseDouble(json.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object newInstance(Class<?> cls, Object holder) throws Exception {
        // The constructor of a non-static member class takes the outer instance as its first
        // parameter; if no such constructor exists, the exception reaches the public method, which
        // returns null.
        if (cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers())) {
            Class<?> outer = cls.getEnclosingClass();
            Constructor<?> c = cls.getDeclaredConstructor(outer);
            c.setAccessible(true);
            // When the holder is not of the outer type, as at the top level, null is passed as the
            // enclosing instance.
            return c.newInstance(outer.isInstance(holder) ? holder : null);
        }
        Constructor<?> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /** Public instance fields, the subclass's first when a name is declared twice. */
    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // names.add returns false for a name already seen, so a superclass field hidden by
                // a subclass field of the same name is skipped.
                if (Modifier.isPublic(m) && !Modifier.isStatic(m) && !Modifier.isFinal(m) && names.add(f.getName())) {
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Object toJsonValue(Object o) throws Exception {
        if (o instanceof String || o instanceof Number || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) o) {
                // Null elements become JSONObject.NULL so that positions in the array are kept.
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Field f : fields(o.getClass())) {
            Object value = f.get(o);
            if (value != null) {
                object.put(f.getName(), toJsonValue(value));
            }
        }
        return object;
    }
}
