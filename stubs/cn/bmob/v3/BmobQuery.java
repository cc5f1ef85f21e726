// Stand-in for the Bmob BaaS SDK (cn.bmob.v3): a query, run against the backend stand-in.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.FindListener;

/**
 * GET <api_host>/bmob/<T's simple name>?<field>=<value>... answers {"results":[row,...]}; each
 * row fills a new T's public fields of the same names.
 */
public class BmobQuery<T> {
    private final Map<String, Object> where = new LinkedHashMap<String, Object>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    /** On a worker thread; the listener hears once, on the main looper. */
    public void findObjects(final Context context, final FindListener<T> listener) {
        // This stub sends the query to the host in the app's api_host string resource, with no
        // application keys. The Bmob SDK sends it to Bmob's own cloud, using the keys given to
        // Bmob.initialize.
        final String host = context.getString(context.getResources()
                .getIdentifier("api_host", "string", context.getPackageName()));
        @SuppressWarnings("unchecked")
        final Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("bmob-query") {
            @Override
            public void run() {
                int code = -1;
                try {
                    StringBuilder query = new StringBuilder();
                    for (Map.Entry<String, Object> e : where.entrySet()) {
                        query.append(query.length() == 0 ? "?" : "&")
                                .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    URL url = new URL(host + "/bmob/" + type.getSimpleName() + query);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + code);
                    }
                    JSONArray rows = new JSONObject(read(conn.getInputStream())).getJSONArray("results");
                    final List<T> list = new ArrayList<T>();
                    for (int i = 0; i < rows.length(); i++) {
                        list.add(map(rows.getJSONObject(i), type, url));
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(list);
                        }
                    });
                } catch (final Exception e) {
                    final int error = code;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Here the code is the HTTP status, or -1 if no response came, so a
                            // bad body after a 200 reports 200. The Bmob SDK reports its own error
                            // codes instead.
                            listener.onError(error, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }.start();
    }

    private static <T> T map(JSONObject row, Class<T> type, URL base) throws Exception {
        T object = type.getDeclaredConstructor().newInstance();
        // Only public, non-static fields of these six kinds are filled in this stub. The Bmob SDK
        // also fills private fields of the row class.
        for (Field f : type.getFields()) {
            String name = f.getName();
            if (Modifier.isStatic(f.getModifiers()) || !row.has(name) || row.isNull(name)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == BmobFile.class) {
                f.set(object, new BmobFile(new URL(base, row.getJSONObject(name).getString("url")).toString()));
            } else if (t == int.class || t == Integer.class) {
                f.set(object, row.getInt(name));
            } else if (t == long.class || t == Long.class) {
                f.set(object, row.getLong(name));
            } else if (t == double.class || t == Double.class) {
                f.set(object, row.getDouble(name));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(object, row.getBoolean(name));
            } else if (t == String.class) {
                f.set(object, row.getString(name));
            }
        }
        return object;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
