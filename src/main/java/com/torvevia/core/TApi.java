package com.torvevia.core;

import com.torvevia.base.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the server: the api_host setting plus a path, and its parameters.
 */
public class TApi {

    private final String mPath;

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public TApi(String path) {
        mPath = path;
    }

    /** Sends value as text; a null value leaves the parameter out. */
    public void setParam(String key, Object value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, String.valueOf(value));
        }
    }

    /** The full URL with the parameters as its query string. */
    public String getRequest() {
        String query = getQuery();
        return query.isEmpty() ? getUrl() : getUrl() + "?" + query;
    }

    /** Host and path, without parameters. */
    String getUrl() {
        return APP.getStr(R.string.api_host) + mPath;
    }

    /** The parameters as UTF-8 form encoding: a=1&b=%E4%BD%A0. */
    String getQuery() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
