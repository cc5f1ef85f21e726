// Stands in for the backend's database: the marketplace's rows, kept in memory and seeded from seed.json.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory tables of the backend stand-in. Rows are JSONObjects keyed by their id, in insertion
 * order. reset() reloads everything from seed.json (test accounts are listed in its _comment).
 */
class Store {
    static final long DAY = 86400000L;
    /** Hour of booking slot 0; slot i starts i hours later (R.array.ordertime). */
    static final int FIRST_SLOT_HOUR = 9;
    /** A 1x1 PNG, served for every seeded image. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, JSONObject> products = new LinkedHashMap<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final Map<String, JSONObject> comments = new LinkedHashMap<>();
    final Map<String, JSONObject> envelopes = new LinkedHashMap<>();
    final Map<String, JSONObject> bills = new LinkedHashMap<>();
    final Map<String, JSONObject> collections = new LinkedHashMap<>();
    final Map<String, JSONObject> sellerCollections = new LinkedHashMap<>();
    /** Feedback, rights claims, seller-auth applications and withdrawals, as posted. */
    final List<JSONObject> feedbacks = new ArrayList<>();
    final List<JSONObject> rights = new ArrayList<>();
    final List<JSONObject> auths = new ArrayList<>();
    final List<JSONObject> withdrawals = new ArrayList<>();
    /** SMS codes by phone + "|" + sendType, and the last code sent to each phone. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    /** Served under /files/. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Bmob tables (Version) by name. */
    final Map<String, List<JSONObject>> bmob = new HashMap<>();
    final Map<Integer, String> categories = new LinkedHashMap<>();
    final List<String> serviceTimes = new ArrayList<>();
    private int nextId;

    Store() throws Exception {
        reset();
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    synchronized void reset() throws Exception {
        for (Map<?, ?> m : List.of(users, products, orders, comments, envelopes, bills, collections,
                sellerCollections, smsCodes, lastSms, files, bmob, categories)) {
            m.clear();
        }
        for (List<?> l : List.of(feedbacks, rights, auths, withdrawals, serviceTimes)) {
            l.clear();
        }
        nextId = 90001;
        JSONObject seed = new JSONObject(readSeed());
        long now = now();
        image("avatar.png");
        image("cover.png");
        for (JSONObject c : rows(seed, "categories")) {
            categories.put(c.getInt("cateId"), c.getString("cateName"));
        }
        JSONArray times = seed.getJSONArray("serviceTimes");
        for (int i = 0; i < times.length(); i++) {
            serviceTimes.add(times.getString(i));
        }
        for (JSONObject u : rows(seed, "users")) {
            u.put("password", md5(u.getString("password")));
            if (u.has("walletPassword")) {
                u.put("walletPassword", md5(u.getString("walletPassword")));
            }
            users.put(u.getString("userId"), absolute(u));
        }
        for (JSONObject p : rows(seed, "products")) {
            p.put("lastEditTime", now - p.optInt("daysAgo") * DAY);
            products.put(p.getString("prodId"), absolute(p));
        }
        for (JSONObject o : rows(seed, "orders")) {
            JSONObject p = products.get(o.getString("prodId"));
            long time = now - o.optInt("daysAgo") * DAY;
            o.put("sellerId", p.getString("sellerId")).put("orderTime", time).put("statusTime", time);
            o.put("prodTitle", p.getString("prodTitle")).put("prodUrl", p.getString("prodUrl"));
            o.put("price", p.getInt("price")).put("prodType", p.getString("prodType"));
            o.put("serviceTime", p.optString("serviceTime"));
            o.put("beginTime", time);
            if (o.optInt("bookTimeType") == 2) {
                java.time.LocalDate date = java.time.LocalDate.now().plusDays(o.getInt("beginInDays"));
                o.put("slotDate", date.toString()).put("beginTime", slotTime(date, o.getInt("slot")));
            }
            orders.put(o.getString("orderId"), o);
        }
        for (JSONObject c : rows(seed, "comments")) {
            c.put("commTime", now - c.optInt("daysAgo") * DAY);
            comments.put(c.getString("commId"), c);
        }
        for (JSONObject e : rows(seed, "envelopes")) {
            e.put("failTime", now + e.getInt("failInDays") * DAY);
            envelopes.put(e.getString("presId"), e);
        }
        for (JSONObject b : rows(seed, "bills")) {
            b.put("bopTime", now - b.optInt("daysAgo") * DAY);
            bills.put(b.getString("bopId"), b);
        }
        for (JSONObject c : rows(seed, "collections")) {
            collections.put(c.getString("collId"), c);
        }
        for (JSONObject c : rows(seed, "sellerCollections")) {
            sellerCollections.put(c.getString("collId"), c);
        }
        JSONObject tables = seed.getJSONObject("bmob");
        for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
            String table = it.next();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows(tables, table)) {
                list.add(absolute(row));
            }
            bmob.put(table, list);
        }
        JSONObject texts = seed.getJSONObject("files");
        for (Iterator<String> it = texts.keys(); it.hasNext(); ) {
            String name = it.next();
            files.put(name, texts.getString(name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Wall-clock ms. Robolectric rewrites System.currentTimeMillis() in the classes it loads to its
     * paused clock, so the server reads the real clock through java.time.
     */
    static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    /** Start of booking slot `slot` on `date`, in ms. */
    static long slotTime(java.time.LocalDate date, int slot) {
        return date.atTime(FIRST_SLOT_HOUR + slot, 0)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Lowercase hex MD5 of the UTF-8 bytes, as the app sends passwords. */
    static String md5(String plain) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static List<JSONObject> rows(JSONObject seed, String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = seed.getJSONArray(name);
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    /** Makes relative /files/ URLs in *Url fields (and nested objects) absolute, serving a PNG for images. */
    private JSONObject absolute(JSONObject row) throws JSONException {
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String key = it.next();
            Object v = row.get(key);
            if (v instanceof JSONObject) {
                absolute((JSONObject) v);
            } else if (v instanceof String && ((String) v).startsWith("/files/")
                    && (key.endsWith("Url") || key.equals("url"))) {
                String name = ((String) v).substring(7);
                if (name.endsWith(".png")) {
                    image(name);
                }
                row.put(key, BackendServer.HOST + v);
            }
        }
        return row;
    }

    private void image(String name) {
        files.put(name, Base64.getDecoder().decode(PNG));
    }

    private static String readSeed() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("stub/backend/seed.json is not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
