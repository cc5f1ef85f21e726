/*
 * Both methods are static and keep no state: toPath cuts a URL at its first '?' or '#', whichever
 * comes first, and toParam splits the query after '?' into URL-decoded key/value pairs, kept in
 * their URL order.
 */
package com.garsatro.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits a URL into its path and its query parameters.
 */
public final class URLRequest {

    private URLRequest() {
    }

    /** The URL without its query and fragment. */
    public static String toPath(String url) {
        int end = url.length();
        int q = url.indexOf('?');
        int f = url.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        // A '#' before any '?' ends the path too: for "a#b?c", end drops from 3 to 1, giving "a".
        if (f >= 0 && f < end) {
            end = f;
        }
        return url.substring(0, end);
    }

    /** The query parameters, URL-decoded; empty when there are none. */
    public static Map<String, String> toParam(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        int f = url.indexOf('#', q);
        String query = f < 0 ? url.substring(q + 1) : url.substring(q + 1, f);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // A pair without '=' maps to an empty value, so "x&y=1" gives x="" and y="1"; a
            // repeated key overwrites the value but keeps its first position.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
