package com.garsatro.core;

import android.view.View;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Small static helpers: null checks, view lookups, number parsing and layout names.
 * A value is "null" when it is null, "", an empty collection or map, or an int 0.
 */
public final class U {

    private U() {
    }

    public static boolean notNull(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() > 0;
        }
        if (o instanceof Collection) {
            return !((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return !((Map<?, ?>) o).isEmpty();
        }
        return true;
    }

    public static boolean notNull(int v) {
        return v != 0;
    }

    /**
     * True when every argument is notNull. Two fixed parameters keep a single array argument
     * on notNull(Object), where it is tested as one object.
     */
    public static boolean notNull(Object a, Object b, Object... more) {
        if (!notNull(a) || !notNull(b)) {
            return false;
        }
        for (Object o : more) {
            if (!notNull(o)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNull(Object o) {
        return !notNull(o);
    }

    public static boolean isNull(int v) {
        return v == 0;
    }

    /** Null-safe lookup; a null root gives null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        if (root == null) {
            return null;
        }
        return (T) root.findViewById(id);
    }

    /** arr[index], or null when arr is null or index is out of range. */
    @SuppressWarnings("unchecked")
    public static <T> T findById(Object[] arr, int index) {
        if (arr == null || index < 0 || index >= arr.length) {
            return null;
        }
        return (T) arr[index];
    }

    /** True when arr holds at least n elements. */
    public static boolean size(int n, Object[] arr) {
        return arr != null && arr.length >= n;
    }

    /** The name LayoutManager gives a layout as caller name. */
    public static String getName(Class<?> c) {
        return c.getName();
    }

    public static boolean isName(Class<?> c, String name) {
        return name != null && getName(c).equals(name);
    }

    public static boolean isName(Class<?> c, String name, int n, Object[] params) {
        return isName(c, name) && size(n, params);
    }

    /** Lenient: decimals are cut ("50.00" gives 50); null or bad input gives 0. */
    public static int toInt(String s) {
        return (int) toDouble(s);
    }

    public static long toLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return (long) toDouble(s);
        }
    }

    private static double toDouble(String s) {
        if (s == null) {
            return 0;
        }
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String toString(int v) {
        return String.valueOf(v);
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static void show(View v) {
        setVisibility(v, View.VISIBLE);
    }

    public static void gone(View v) {
        setVisibility(v, View.GONE);
    }

    public static void hide(View v) {
        setVisibility(v, View.INVISIBLE);
    }

    private static void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /** True when every character is a CJK ideograph. */
    public static boolean isChinese(String s) {
        if (isNull(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!isChinese(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /** Sets l on each id found under root; missing ids are skipped. */
    public static void bindOnClickListener(View root, int[] ids, View.OnClickListener l) {
        for (int id : ids) {
            View v = findViewById(root, id);
            if (v != null) {
                v.setOnClickListener(l);
            }
        }
    }
}
